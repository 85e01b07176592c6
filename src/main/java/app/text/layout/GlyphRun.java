/*
 * Draws text from a BitmapFont atlas one glyph at a time: it moves the start point by the anchor
 * bits, sets the first attribute, then draws each glyph's atlas rectangle and steps x by its
 * advance.
 */
package app.text.layout;

import app.render.frame.FrameFace;
import app.scroll.RenderContext;

public class GlyphRun extends StyledTextRenderer {
	public GlyphRun(int i, float f) {
		super(i,f);
	}

	protected GlyphRun(GlyphRun src) {
		super(src);
	}

	@Override
	public void drawText2(RenderContext rc,char[] text,int start,int len,
			float x,float y, int anchor) {

		BitmapFont font=(BitmapFont)style;
		// Anchor bit 2 moves x left by the full text width and bit 4 by half; bits 0x50 move y up
		// by a line height and 0x20 by half.
		if ((anchor & 2)!=0){
			x-=font.measureChars(text,start, len);
		} else if ((anchor & 4)!=0){
			x-=font.measureChars(text,start, len)*.5f;
		}
		if ((anchor&0x50)!=0) {
			y-=font.lineHeight;
		} else if ((anchor&0x20)!=0) {
			y-=font.lineHeight*.5f;
		}

		// Check if font is monospaced
		final boolean mono=font.hasFlags(16);
		final int last=start+len-1;
		final float spaceW=font.measureChar(' ');
		// In monospaced mode every step is the width of a space; otherwise d is set from each
		// glyph.
		float d = mono? spaceW: 0;

		FrameFace ttf=font.getMetrics();

		if (getCharCount()>0) {
			rc.setAttr(getAttr(0));
		}

		FloatPack ch;
		for(int i=start;i<=last;++i) {
			ch=font.getGlyph(text[i]);
			if (ch==null){
				// A char with no glyph is not drawn but still moves x by a space width.
				d=spaceW;
			} else {
				// Get advance...
				if (!mono) {
					d=ch.third;
					// Inner chars step by their advance and the last by its width, matching
					// BitmapFont.measureChars so anchoring lines up.
					if (i<last) { // another char follows
						d=ch.fifth;
					}
				}

				rc.drawGlyph(ttf,
						ch.first,ch.second,
						ch.third,ch.fourth,
						0,
						x,y,
						0,0
				);
			}
			x+=d;
		}
	}

	@Override
	public Object copy() {
		return new GlyphRun(this);
	}

	@Override
	public void update() {
		// Only runs flagged as changed pass the update to the superclass.
		if (hasChanged(1)){
			super.update();
		}
	}

}
