/*
 * Draws the child run once per attribute entry, each copy shifted by the offset times the child's
 * line height, so the entries work as layers such as a shadow under the text. Measured width and
 * line height grow by the total shift so layout reserves room for every copy.
 */
package app.text.layout;

import app.util.ArrayUtil;
import app.scroll.RenderContext;

public class RepeatedGlyphRun extends WrapperRun {
	private float offsetX,offsetY;

	public RepeatedGlyphRun(RepeatedGlyphRun src) {
		super(src);
		offsetX=src.offsetX;
		offsetY=src.offsetY;
	}

	public RepeatedGlyphRun(int indices[]) {
		super();
		setCharCount(indices.length);
		// The array length sets the number of copies, and its values fill the per-copy attributes.
		ArrayUtil.fillFrom(this,indices);
	}

	@Override
	public float measureText(char[] buf,int start,int len) {
		float h=child.getLineHeight();
		// Example: child line height 20, offsetX 0.1 and two copies add 20*0.1*1 = 2 to the
		// child's width.
		return child.measureText(buf,start, len)+
			h*Math.abs(offsetX)*(getCharCount()-1);
	}

	@Override
	public void drawText2(RenderContext rc,char[] buf,int start,int len,
			float x,float y,int anchor) {
		float h=child.getLineHeight();
		float dx=offsetX*h,dy=offsetY*h;
		int n=getCharCount();
		// Shift the start so that negative offsets stay inside the box
		if (dx<0) {
			// Example: dx -2 with two copies moves the first copy to x+2 and the second back to x,
			// so every copy stays right of the given point.
			x-=dx*(n-1);
		}
		if (dy<0) {
			y-=dy*(n-1);
		}
		for(int i=0;i<n;++i){
			// Copies are drawn in attribute order, so the last entry ends up on top.
			rc.setAttr(getAttr(i));
			child.drawText2(rc,buf,start,len,x,y,anchor);
			x+=dx; y+=dy;
		}
	}

	@Override
	public float getLineHeight() {
		float h=child.getLineHeight();
		return h+
			h*Math.abs(offsetY)*(getCharCount()-1);
	}

	@Override
	public Object copy() {
		return new RepeatedGlyphRun(this);
	}

	@Override
	public int getSpacingFactor() {
		return getCharCount();
	}

	public void setOffset(int dim,float v) {
		if (dim==0)
			offsetX=v;
		else
			offsetY=v;
	}

}
