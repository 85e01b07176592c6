package game.map;

import java.util.Hashtable;

/**
 * Names of the entries of each type, and names under each entry.
 */
public class NameTable
{
	private final Hashtable names = new Hashtable();

	public void setNames(int type, String[] entryNames)
	{
		names.put(type + "", entryNames);
	}

	public void setSubNames(int type, int entry, String[] subNames)
	{
		names.put(type + "." + entry, subNames);
	}

	/**
	 * The name of the entry of the type; the fallback when it has none, or "type.entry" when
	 * there is no fallback either.
	 */
	public String describe(int type, int entry, String fallback)
	{
		String[] entryNames = (String[]) names.get(type + "");
		String name = entryNames != null && entry >= 0 && entry < entryNames.length ? entryNames[entry] : null;
		return name != null ? name : fallback != null ? fallback : type + "." + entry;
	}
}
