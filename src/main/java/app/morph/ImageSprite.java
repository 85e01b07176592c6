/*
 * Reference-counted entity of type 415 that describes an image region by two shifts, three rows
 * and a flip flag. matches compares all of these and the image's identity. isDirty compares the
 * image's current version, cut to a short, with the stamp taken when the image was set.
 */
package app.morph;

import app.entity2.RefCountedEntity;
import app.render.frame.Image;

/**
 * A region of an image with shifts, rows and a flip flag, checked against the
 * image's version stamp.
 */
public abstract class ImageSprite extends RefCountedEntity {
	private Image image;

	private short stamp;

	private byte shiftX, shiftY, rowA, rowB, rowC;

	private boolean flipped;

	/**
	 * The place the renderer gave the sprite when it registered it.
	 */
	private int order;

	protected ImageSprite(BaseRenderer scene) {
		super(scene, 415);
		setFlags(2, 0x10);
	}

	public final int getRowC() {
		return rowC;
	}

	public final int getRowB() {
		return rowB;
	}

	public final int getRowA() {
		return rowA;
	}

	public final int getShiftX() {
		return shiftX;
	}

	public final int getShiftY() {
		return shiftY;
	}

	public final boolean isDirty() {
		// Only the low 16 bits of the version are kept, so versions that differ by a multiple of
		// 65536 look the same. When the stamp changes, bit 5 of flag group 2 is set; this method
		// never clears it.
		short stamp = (short) image.getVersion();

		if (this.stamp != stamp) {
			this.stamp = stamp;
			setFlags(2, 1 << 5);
		}

		return hasFlags(2, 1 << 5);
	}

	public void setFlipped(boolean use) {
		flipped = use;
	}

	void setRows(int a, int b, int c) {
		// Each value is narrowed to a byte, so anything outside -128 to 127 wraps.
		rowA = (byte) a;
		rowB = (byte) b;
		rowC = (byte) c;
	}

	void setImage(Image sprite) {
		image = sprite;
		stamp = (short) sprite.getVersion();
	}

	protected void setShift(int x, int y) {
		shiftX = (byte) x;
		shiftY = (byte) y;
	}

	public boolean matches(Image image, int shiftX, int shiftY, int rowA, int rowB, int rowC, boolean flipped) {
		return this.image == image && this.shiftX == shiftX && this.shiftY == shiftY && this.rowA == rowA
				&& this.rowB == rowB && this.rowC == rowC && this.flipped == flipped;
	}

	final void setOrder(int order) {
		this.order = order;
	}

	public final boolean isFlipped() {
		return flipped;
	}

	public final Image getImage() {
		return image;
	}
}
