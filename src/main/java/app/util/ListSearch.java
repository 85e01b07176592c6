package app.util;

import game.render.Positioned;

public class ListSearch {
	/**
	 * @return the index of the first item at (x, y), or -1; without matchY only x is compared
	 */
	public static int indexOf(Itemset items, boolean matchY, int x, int y) {
		for (int i = 0, n = items.size(); i < n; i++) {
			Positioned p = (Positioned) items.get(i);
			if (p.getX() == x && (!matchY || p.getY() == y))
				return i;
		}
		return -1;
	}
}
