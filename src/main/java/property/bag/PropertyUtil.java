package property.bag;

import app.util.Itemset;
import base.app.engine.util.ValueUtil;

public abstract class PropertyUtil {
    /**
     * Joins a prefix and a property name with a dot.
     * @param orig the original property name
     * @param prefix the prefix to put before it
     * @return the prefixed key
     */ 
    public static String prefixKey(String orig, String prefix) {
        // The prefix comes first: prefixKey("size", "font") gives "font.size".
        return prefix + '.' + orig;
    }
    
    /**
     * joinWithUnderscore("a", "b") gives "a_b".
     */
    public static String joinWithUnderscore(String first, String second) {
        return first + '_' + second;
    }
    
    /**
     * Collects all objects holding a certain property value.
     * @param l the objects to search
     * @param key the key of the property
     * @param value the value to match
     * @param trg the Itemset where objects should be stored.
     */
    public static void collectMatching(Itemset l, String key, Object value, Itemset trg) {
        // getItems may be longer than size, so only the first size entries are examined.
        Object[] items = l.getItems();
        for (int n = 0, size = l.size(); n < size; n++) {
            Object o = items[n];
            if (o instanceof PropertyHolder) {
                PropertyBag bag = ((PropertyHolder) o).getBag();
                if (bag != null) {
                    if (ValueUtil.same(bag.getRaw(key), value)) {
                        trg.add(o);
                        
                    }
                }
                
            }
        }
    }
    
    
    /**
     * Gets a <code>boolean</code> value stored in a reader. Only values that
     * are instances of <code>Boolean</code> are returned.
     * 
     * @param reader the reader holding the property.
     * @param key the key identifying the property to convert to Boolean.
     * @return a boolean value associated with this key, false if not found.
     */
    public static boolean getBoolean(PropertyReader reader, String key) {
        return getBooleanOr(reader, key, false);
    }
    
    public static boolean getBooleanOr(PropertyReader reader, String key, boolean defaultValue) {
        Object value = reader.get(key);
        // Only Boolean values count. The String "true" yields the default.
        return (value instanceof Boolean) ? ((Boolean) value).booleanValue() : defaultValue;
    }
    
    public static float getFloat(PropertyReader reader, String key) {
        return getFloatOr(reader, key, 0);
    }
    
    public static float getFloatOr(PropertyReader reader, String key, float defaultValue) {
        // A Float is used as is, a float[] gives its first element, and a String is parsed, so
        // "2.5" gives 2.5f. Anything else, or an unparseable string, gives the default.
        float result = defaultValue;
        Object value = reader.get(key);
        if (value instanceof Float) {
            result = ((Float) value).floatValue();
        } else if (value instanceof float[]) {
            result = ((float[]) value)[0];
        } else if (value instanceof String) {
            try {
                result = Float.parseFloat((String) value);
            } catch (NumberFormatException ex) {
            }
        }
        return result;
    }

    public static int getInt(PropertyReader reader, String key) {
        return getIntOr(reader, key, 0);
    }
    
    public static int getIntOr(PropertyReader reader, String key, int defaultValue) {
        // Only Integer, int[] or a parsable String are read. "12" gives 12, while "1.5" or a Long
        // gives the default.
        int result = defaultValue;
        Object value = reader.get(key);
        if (value instanceof Integer) {
            result = ((Integer) value).intValue();
        } else if (value instanceof int[]) {
            result = ((int[]) value)[0];
        } else if (value instanceof String) {
            try {
                result = Integer.parseInt((String) value);
            } catch (NumberFormatException ex) {
            }
        }
        return result;
    }

    public static long getLong(PropertyReader reader, String key) {
        return getLongOr(reader, key, 0);
    }
    
    public static long getLongOr(PropertyReader reader, String key, long defaultValue) {
        // Only Long, long[] or a parsable String are read. An Integer value gives the default.
        long result = defaultValue;
        Object value = reader.get(key);
        if (value instanceof Long) {
            result = ((Long) value).longValue();
        } else if (value instanceof long[]) {
            result = ((long[]) value)[0];
        } else if (value instanceof String) {
            try {
                result = Long.parseLong((String) value);
            } catch (NumberFormatException ex) {
            }
        }
        return result;
    }
    
    public static String getString(PropertyReader reader, String key) {
        return getStringOr(reader, key, null);
    }
    
    public static String getStringOr(PropertyReader reader, String key, String defaultValue) {
        Object value = reader.get(key);
        // Non-String values, such as an Integer, give the default rather than being converted.
        return (value instanceof String) ? (String) value : defaultValue;
    }
    
    
    
    public static void setBoolean(PropertyWriter writer, String key, boolean value) {
        writer.put(key, (value) ? Boolean.TRUE : Boolean.FALSE);
    }
    
    public static void setFloat(PropertyWriter writer, String key, float value) {
        writer.put(key, new Float(value));
    }

    public static void setInt(PropertyWriter writer, String key, int value) {
        // The int is stored as Integer, the type getIntOr reads back.
        writer.put(key, new Integer(value));
    }
    
    public static void setLong(PropertyWriter writer, String key, long value) {
        writer.put(key, new Long(value));
    }
    
    public static void setString(PropertyWriter writer, String key, String value) {
        writer.put(key, value);
    }
}
