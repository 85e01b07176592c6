/*
 * Eleven-int record whose constructor forwards every value to EnemyCounts and also keeps its own
 * public copies. writeStats reads those copies to report which fields are positive.
 */
package app.entity;

import app.util.IntList;

public class Stats extends EnemyCounts {
	public int p;
	public int q;
	public int w;
	public int h;
	public int l;
	public int ext;
	public int z;
	public int x;
	public int c;
	public int ext1;
	public int ext2;
	
	public Stats(int p, int q, int w, int h, int l, int ext, int z, int x, int c, int ext1,int ext2) {
		super(p, q, w, h, l, ext, z, x, c, ext1, ext2);
		this.p = p;
		this.q = q;
		this.w = w;
		this.h = h;
		this.l = l;
		this.ext = ext;
		this.z = z;
		this.x = x;
		this.c = c;
		this.ext1 = ext1;
		this.ext2 = ext2;
	}
	
	/**
	 * Calls g.add(20006, code) once for each positive field except p, in a fixed order, with codes
	 * 1 to 7, then 9, 14 and 18. For example, stats[2] (q=7, c=2) adds codes 1 and 9.
	 */
	public void writeStats (IntList g) {
		if (q > 0) g.add(20006, 1);
		if (w > 0) g.add(20006, 2);
		if (h > 0) g.add(20006, 3);
		if (l > 0) g.add(20006, 4);
		if (ext > 0) g.add(20006, 5);
		if (z > 0) g.add(20006, 6);
		if (x > 0) g.add(20006, 7);
		if (c > 0) g.add(20006, 9);
		if (ext1 > 0) g.add(20006, 14);
		if (ext2 > 0) g.add(20006, 18);
	}
}
