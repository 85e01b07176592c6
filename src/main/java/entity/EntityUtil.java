package entity;

import app.util.Itemset;

public class EntityUtil {
	/** Returns the member of set equivalent to value, adding value first when there is none. */
	public static Equatable intern(Itemset set, Equatable value) {
		for (int i = 0, n = set.size(); i < n; i++) {
			Equatable e = (Equatable) set.get(i);
			if (e.compareWith(value) == 0) return e;
		}
		set.add(value);
		return value;
	}

	/** True when both are null, the same object, or equivalent. */
	public static boolean isEqual(Equatable a, Equatable b) {
		if (a == b) return true;
		return a != null && b != null && a.compareWith(b) == 0;
	}
}
