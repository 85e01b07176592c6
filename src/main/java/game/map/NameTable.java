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
}
