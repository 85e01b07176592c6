/*
 * Serves a font from a bitmap glyph atlas: each FloatPack holds one glyph's atlas rectangle, width
 * and advance, indexed by the char's position in a CharSet. setup stores that char set and glyph
 * array; getGlyph, measureChar and measureChars all look glyphs up through it unless a positive
 * fixed advance short-cuts them. layoutGlyphs computes new atlas cells for a char set, and
 * createRun hands out a ScaledGlyphRun or GlyphRun that draws with this face.
 */
package app.text.layout;

import app.i18n.CharSet;
import app.math.NonPowerOf2;
import app.render.frame.FrameFace;

public class BitmapFont extends FontFace {
	FrameFace metrics;
	private CharSet settings;

	private int fixedAdvance;
	private FloatPack[] glyphs;
	public BitmapFont(FontManager app, String name,int type) {
		super(app,name,type);
		// Flag 32768 makes createRun build a ScaledGlyphRun; a face whose flag has been cleared
		// gets a plain GlyphRun.
		setFlags(32768);
	}

	@Override
	public float measureChars(char[] buffer, int i, int len) {
		int x;
		float a=0;
		// A positive fixed advance makes width independent of the chars, e.g. advance 8 and len 5
		// give 40 without any glyph lookup.
		if ((x=fixedAdvance)>0) return x*len;
		final int last=len+i-1;
		FloatPack f;
		// Every char but the last adds its advance (fifth) and the last adds only its own width
		// (third), so trailing spacing is not counted; chars with no glyph add 0.
		for(;i<=last;++i) {
			f=getGlyph(buffer[i]);
			if (f==null) continue;
			if (i<last) { // another char follows
				a+=f.fifth;
			} else a+=f.third;
		}
		return a;
	}

	@Override
	public TextRenderer createRun(int sizeMode, float optBaseSize) {
		TextRenderer run;
		if (hasFlags(32768)) {
			run = new ScaledGlyphRun(sizeMode, optBaseSize);
		} else {
			run = new GlyphRun(sizeMode, optBaseSize);
		}
		// The run only takes this face if its applyStyle accepts it.
		run.applyStyleIfAccepted(this);
		return run;
	}

	/**
	 * Packs one cell per char left to right in rows; width 0 means start at 1 and double as needed
	 * up to the manager's maximum image size, and h 0 means derive the height from the rows used.
	 */
	protected FloatPack[] layoutGlyphs(CharSet charSet,float lineHeight,
			int dim[],int x, int y, int width,
			int h, int glyphSpacing, int lineSpacing) {
		int max,cw;
		if (width==0) {
			max=getFontManager().getMaxImageSize();
			width=1;
		} else max=width;
		boolean uniform=hasFlags(16);
		// With flag 16 every cell gets the width of a space; otherwise each char is measured.
		if (uniform) cw=(int)Math.ceil(measureChar(' '));
		else cw=0;
		int ch2=(int)Math.ceil(lineHeight);
		int ch=ch2;
		int sz=charSet.size();
		FloatPack refs[]=new FloatPack[sz];
		char ch1;
		for(int i=0;i<sz;++i) {
			if (!uniform) {
				ch1=charSet.charAt(i);
				cw=(int)Math.ceil(measureChar(ch1));
			}
			// Grow the width up to the maximum, then proceed
			// to a new line if this char does not fit anymore.
			while(x+cw>width) {
				if (width==max) {
					if (x==0) break;
					x=0;
					y+=ch2+lineSpacing;
					continue;
				}
				width=Math.min(width<<1,max);
			}
			// Width and advance are both cw, so measureChars gives the same result for inner and
			// last chars.
			refs[i]=new FloatPack(x,y,cw,ch,cw);
			x+=cw+glyphSpacing;
		}
		// The height is taken from the bottom of the last row, y+ch, passed through
		// NonPowerOf2.ceil2; a non-zero h is used as given.
		if (h==0) h=NonPowerOf2.ceil2((int)Math.ceil((float)(y+ch)));
		if (dim!=null) {
			dim[0]=width;
			dim[1]=h;
		}
		return refs;
	}

	public FloatPack getGlyph(char ch) {
		int idx=indexOf(ch);
		// indexOf returns -1 for a char outside the char set; callers treat the null as a missing
		// glyph.
		if (idx==-1) return null;
		return glyphs[idx];
	}

	protected final FloatPack[] getGlyphs() { return glyphs;}
	protected final int indexOf(char ch){
		return settings.indexOf(ch);
	}
	protected final CharSet getSettings(){
		return settings;
	}
	public FrameFace getMetrics() {
		return metrics;
	}
	protected final FrameFace getMetricsRef() {
		return metrics;
	}

	protected void setGlyphs(FloatPack[] glyphs) {
		this.glyphs=glyphs;
	}
	protected void setup(CharSet settings,FloatPack[] glyphs) {
		this.settings=settings;
		setGlyphs(glyphs);
	}
	protected void setMetrics(FrameFace metrics) {
		this.metrics=metrics;
	}

	@Override
	public float measureChar(char ch) {
		FloatPack p;
		int x;
		// Returns the glyph's own width (third), not its advance, and 0 for a missing glyph.
		if ((x=fixedAdvance)>0) return x;
		if ((p=getGlyph(ch))!=null) return p.third;
		return 0;
	}
}
