/*
 * GlyphRun that draws a bitmap face at another size by multiplying widths, heights, advances and
 * anchoring shifts by scale2. update sets scale2 to effective size divided by the face's line
 * height, so measureChar, measureText and getLineHeight report scaled values while glyphs are
 * still read unscaled from the atlas.
 */
package app.text.layout;

import app.render.frame.FrameFace;
import app.scroll.RenderContext;

public class ScaledGlyphRun extends GlyphRun {
	/**
	 * Stays 1 until update computes it, so a run that was never updated draws at atlas size.
	 */
	protected float scale2=1f;

	public ScaledGlyphRun(int i, float f) {
		super(i,f);
	}

	protected ScaledGlyphRun(ScaledGlyphRun src) {
		super(src);
		scale2=src.scale2;
	}

	@Override
	public float measureChar(char ch) {
		return super.measureChar(ch)*scale2;
	}

	@Override
	public float measureText(char[] buf,int start,int len) {
		return super.measureText(buf,start,len)*scale2;
	}

	@Override
	public void drawText2(RenderContext rc,char[] text,int start,int len,
			float x,float y, int anchor) {

		BitmapFont font=(BitmapFont)style;
		if ((anchor & 2)!=0){
			x-=font.measureChars(text,start, len)*scale2;
		} else if ((anchor & 4)!=0){
			x-=font.measureChars(text,start, len)*scale2*.5f;
		}
		if ((anchor&0x50)!=0) {
			y-=font.lineHeight*scale2;
		} else if ((anchor&0x20)!=0) {
			y-=font.lineHeight*scale2*.5f;
		}

		// Check if font is monospaced
		final boolean mono=font.hasFlags(16);
		final int last=start+len-1;
		final float spaceW=font.measureChar(' ');
		float d = mono? spaceW: 0;
		float w,h;

		FrameFace ttf=font.getMetrics();

		if (getCharCount()>0) {
			rc.setAttr(getAttr(0));
		}

		// Scaled glyph size and advance
		{
			// The drawn height is the line height rounded up, then scaled, e.g. 15.2 becomes 16
			// and, at scale 1.5, 24.
			h=font.lineHeight;
			// In monospaced mode w and d are preset to the scaled space width and kept for every
			// glyph.
			w=d*scale2;
			h=(float)Math.ceil(h);
			h*=scale2;
			d=w;
		}
		FloatPack ch;
		for(int i=start;i<=last;++i) {
			ch=font.getGlyph(text[i]);
			if (ch==null){
				d=scale2*spaceW;
			} else {
				// Get advance...
				if (!mono) {
					// w is the scaled width the glyph is stretched to; inner chars step by the
					// scaled advance and the last by w.
					w=ch.third*scale2;
					if (i<last) { // another char follows
						d=scale2*ch.fifth;
					} else {
						d=w;
					}
				}

				// The atlas rectangle stays unscaled, while w and h give the scaled size on
				// screen.
				rc.drawGlyphScaled(ttf,
						ch.first,ch.second,
						ch.third,ch.fourth,
						0,
						x,y,
						w, h, 0, 0
				);
			}
			x+=d;
		}
	}

	@Override
	public float getLineHeight() {
		return super.getLineHeight()*scale2;
	}

	@Override
	public Object copy() {
		return new ScaledGlyphRun(this);
	}

	protected void setScale2(float f) {
		scale2=f;
	}

	@Override
	public void update() {
		super.update();
		// scale2 is recomputed only when the run is not still flagged as changed after the
		// superclass update; e.g. effective size 24 over line height 16 gives 1.5.
		if (!hasChanged(1)){
			FontFace font=getStyle();
			setScale2(getEffectiveSize()/font.getLineHeight());
		}
	}

}
