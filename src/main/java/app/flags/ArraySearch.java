package app.flags;

import app.util.Identified;
import app.util.Itemset;

public class ArraySearch {
	/**
	 * @return the index of the first item from start on with the given level id, or -1
	 */
	public static int find(Identified[] items, int id, int start) {
		for (int i = start; i < items.length; i++) {
			if (items[i].getLevelId() == id)
				return i;
		}
		return -1;
	}

	/**
	 * Searches items from start up to, not including, end. Mode 1 counts the items that have the
	 * flag and adds them to out, if given; mode 2 counts the leading items that lack it. Items
	 * that are not FlagHolders have no flags.
	 */
	public static int searchRange(Object[] items, int flag, int mode, int start, int end, Itemset out) {
		int count = 0;
		for (int i = start; i < end; i++) {
			boolean has = items[i] instanceof FlagHolder && ((FlagHolder) items[i]).hasFlag(flag);
			if (mode == 2) {
				if (has)
					break;
				count++;
			} else if (has) {
				count++;
				if (out != null)
					out.add(items[i]);
			}
		}
		return count;
	}
}
