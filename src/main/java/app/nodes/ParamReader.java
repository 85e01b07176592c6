package app.nodes;

public class ParamReader {
	/**
	 * The int parameter at index of a node creation argument: an Integer (index 0 only) or an
	 * int[]. A missing argument or index gives def.
	 */
	public static int readIntParam(Object param, int index, int def) {
		if (param instanceof Integer)
			return index == 0 ? ((Integer) param).intValue() : def;
		if (param instanceof int[]) {
			int[] values = (int[]) param;
			return index < values.length ? values[index] : def;
		}
		return def;
	}
}
