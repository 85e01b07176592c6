package property.bag;

import app.text.StringUtil;
import base.app.engine.io.DataStreams;
import app.util.BitFlags;
import app.core.Copyable;
import base.app.engine.util.Merges;
import base.app.engine.util.Tables;
import base.app.engine.util.ValueUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class that can be used to attach a generic, extendable collection of properties
 * to an existing entity.
 * <p>It wraps a <code>Hashtable</code> and keeps a version number that is
 * increased on every change.</p>
 * <p>A snapshot of the properties can be taken and restored.</p>
 */
public class PropertyBag implements PropertyWriter, PropertyReader, Copyable {
    /**
     * Creates a new bag instance.
     * @param v the estimated number of entries this bag should hold.
     */
    public PropertyBag(int v) {
        // The capacity is kept for sizing the snapshot table created later.
        this.capacity = v;
        this.values = new Hashtable(v);
        this.version = 0;
    }
    
    /**
     * The snapshot and version are copied along with the values.
     */
    public PropertyBag(PropertyBag other) {
        this.capacity = other.capacity;
        this.values = Tables.copy(other.values);
        this.snapshot = Tables.copy(other.snapshot);
        this.version = other.version;
    }
    
    /**
     * Called when a snapshot is created; subclasses fill the given table.
     * Does nothing by default.
     * @param t the new snapshot Hashtable.
     */
    protected void onSnapshot(Hashtable t) {
        
    }
    
    /** Sets all properties of the snapshot back into this bag.
     */
    public final void restore() {
        // The snapshot is null until createSnapshot runs. Restoring goes through set, so only
        // changed keys bump the version, and keys added after the snapshot remain.
        this.setAll(this.snapshot);
    }
    
    /**
     * The initial capacity of the snapshot table.
     */
    private final int capacity;

    /**
     * Hashtable rejects null keys and values, so putting null here throws.
     */
    private final Hashtable values;

    private int version;

    private Hashtable snapshot;

    /**
     * Sets an <code>int</code> value in this <code>PropertyBag</code>.
     * @param key the key
     * @param value the int value to set
     */
    public void setInt(String key, int value) {
        PropertyUtil.setInt(this, key, value);
    }

    /**
     * Reads a hash table of properties and sets them in this bag.
     * 
     * @param in the <code>DataInput</code> to use
     * @throws IOException if an I/O error occurs
     */
    public void readFrom(DataInput in) throws IOException {
        // The read entries are merged through set. Existing keys not in the stream are kept.
        Hashtable t = new Hashtable(this.values.size());
        DataStreams.readMap(in, t);
        this.setAll(t);
    }
    
    @Override
    public Object copy() {
        return new PropertyBag(this);
    }
    
    /** Sets a <code>long</code> value in this <code>PropertyBag</code>.
     * @param key the key identifying the property
     * @param value the value to set
     */
    public void setLong(String key, long value) {
        PropertyUtil.setLong(this, key, value);
    }
    
   
    /** Sets a <code>String</code> value in this <code>PropertyBag</code>.
     * @param key the key identifying the property
     * @param value the value to set
     */
    public void setString(String key, String value) {
        PropertyUtil.setString(this, key, value);
    }

    /** Sets a <code>boolean</code> value in this <code>PropertyBag</code>.
     * @param key the key identifying the property
     * @param value the value to set
     */
    public void setBoolean(String key, boolean value) {
        PropertyUtil.setBoolean(this, key, value);
    }
    
    /** Sets a <code>float</code> value in this <code>PropertyBag</code>.
     * @param key the key identifying the property
     * @param value the value to set
     */
    public void setFloat(String key, float value) {
        PropertyUtil.setFloat(this, key, value);
    }

    public final void putInt(String key, int value) {
        setInt(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public final void putFloat(String key, float value) {
        setFloat(key, value);
    }

    /** Sets an element of a <code>float[]</code> stored in this <code>PropertyBag</code>.
     * @param key the key identifying the property
     * @param index the index in the array
     * @param value the value to set
     */
    public final void setFloatAt(String key, int index, float value) {
        // The array is changed in place, so the version is not bumped. The key must hold a
        // float[].
        float[] a = (float[]) this.values.get(key);
        a[index] = value;
    }
    
    
    /**
     * Writes the hash table of these properties.
     * 
     * @param out the <code>DataOutput</code> stream
     * @throws IOException if an I/O error occurs.
     */
    public void writeTo(DataOutput out) throws IOException {
        DataStreams.writeMap(out, this.values);
    }

    /** Returns the value associated with a key.
     * 
     * @param key the key of the property
     * @return the value, or <code>null</code> if not found.
     */
    @Override
    public final Object get(String key) {
        return this.getRaw(key);
    }
    /** Sets all properties of another bag in this one.
     * 
     * @param t the bag whose properties are copied.
     */
    public void putAll(PropertyBag t) {
        // Each key goes through set, so only keys whose value changes bump the version.
        for (Enumeration e = t.values.keys();e.hasMoreElements();) {
            String key = (String) e.nextElement();
            this.set(key, t.values.get(key));
        }
    }
    
    @Override
    public final void put(String key, Object value) {
        this.set(key, value);
    }
    
    /**
     * Copies a property from one bag into this, if it is present there.
     * 
     * @param from the source bag
     * @param key the key to copy
     */
    public void copyKey(PropertyBag from, String key) {
        // Absent keys are skipped, so no null reaches the table.
        Object value = from.getRaw(key);
        if (value != null) {
            this.set(key, value);
        }
    }
    
    protected final void createSnapshot() {
        // The new snapshot is empty and holds only what onSnapshot adds. By default restore
        // therefore sets nothing.
        this.snapshot = new Hashtable(this.capacity);
        this.onSnapshot(this.snapshot);
    }

    /**
     * Merges a bag into this one. The values of the source bag are expected
     * to be strings; where this bag holds a non-string value for the key,
     * the two values are combined with <code>Merges</code>.
     * 
     * @param t the source bag.
     * @param exclude an array of keys that should not be merged into this, or <code>null</code>
     */
    public void merge(PropertyBag t, String[] exclude) {       
        for (Enumeration k = t.values.keys();k.hasMoreElements();) {
            String key = (String) k.nextElement();
            // skip if we find the property in the exclude list
            if (exclude != null && StringUtil.indexOfArray(exclude, key) != -1) {
                continue;
            }
            // Every source value must be a String, or this cast throws.
            String oFirst = (String) t.values.get(key);
            Object value = oFirst;
            Object oSecond = this.values.get(key);
            // When this bag has no value for the key, or a String one, the source string simply
            // replaces it.
            if (!(oSecond instanceof String) && oSecond != null) {
                value = Merges.merge(oFirst, oSecond);
            }
            this.set(key, value);
        }
    }

    /**
     * Retrieves a <code>String</code> stored in the bag.
     * 
     * @param key the key of the property
     * @return the value of the property, or <code>null</code> if it is not a String
     */
    public final String getString(String key) {
        return PropertyUtil.getString(this, key);
    }

    public final String getStringOr(String key, String valueIfAbsent) {
        return PropertyUtil.getStringOr(this, key, valueIfAbsent);
    }

    /** Returns the value associated with the key, or <code>null</code>
     * if not found.
     * 
     * @param key the key of the property
     * @return the Object associated with the key, null if not found.
     */
    public final Object getRaw(String key) {
        return this.values.get(key);
    }

    /**
     * Retrieves an int from this bag.
     * 
     * @param key the key of the property
     * @return the property as int, or 0 if it cannot be read as one.
     */
    public final int getInt(String key) {
        return PropertyUtil.getInt(this, key);
    }
    
    public final int getInt(String key, int valueIfAbsent) {
        return getIntOr(key, valueIfAbsent);
    }

    public final int getIntOr(String key, int valueIfAbsent) {
        return PropertyUtil.getIntOr(this, key, valueIfAbsent);
    }

    /**
     * Retrieves an <code>Integer</code> value, or an element of an
     * <code>int[]</code> stored under the key.
     * 
     * @param key the key of the property
     * @param index the index used when the value is an array
     * @return the int value
     */
    public final int getIntAt(String key, int index) {
        Object value = this.values.get(key);
        // An Integer is returned as is and index is ignored. Otherwise the value must be an int[]
        // containing index.
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        return ((int[]) value)[index];
    }

    /**
     * Gets a <code>boolean</code> value stored in this bag.
     * 
     * @param key the key identifying the property to convert to Boolean.
     * @return a boolean value associated with this key, false if not found.
     */
    public final boolean getBoolean(String key) {
        return PropertyUtil.getBoolean(this, key);
    }

    public final float getFloat(String key) {
        return PropertyUtil.getFloat(this, key);
    }

    /** Gets an element of a <code>float[]</code> stored in this bag.
     * 
     * @param key the key
     * @param index the index
     * @return the value at the index.
     */
    public final float getFloatAt(String key, int index) {
        float[] a = (float[]) this.values.get(key);
        return a[index];
    }
    
    /**
     * The live table is returned, so changes made through it do not bump the version.
     */
    public final Hashtable getMap() {
        return this.values;
    }

    /**
     * Retrieves a <code>long</code> stored in the bag
     * 
     * @param key the key that represents the property
     * @return the long value of the expression, 0 if unsuccessful
     */
    public final long getLong(String key) {
        return PropertyUtil.getLong(this, key);
    }

    /**
     * Sets a property in this bag. The version is increased only if the
     * new value differs from the old one.
     * @param key the key of a generic property
     * @param newValue the new value
     */
    public void set(String key, Object newValue) {
        Object oldValue = this.values.get(key);
        // An unchanged value neither rewrites the entry nor bumps the version.
        if (!ValueUtil.same(oldValue, newValue)) {
            this.values.put(key, newValue);
            this.bumpVersion();
        }
    }
    
    protected void setAll(Hashtable t) {
        // t must not be null; restore passes the snapshot here.
        for (Enumeration e = t.keys();e.hasMoreElements();) {
            String key = (String) e.nextElement();
            this.set(key, t.get(key));
        }
    }

    /**
     * Deletes a property in this bag and bumps the version.
     * 
     * @param key the key to remove
     */
    public void remove(String key) {
        // The version is bumped even when the key was absent.
        this.values.remove(key);
        this.bumpVersion();
    }

    public int getVersion() {
        return this.version;
    }
    
    public final void bumpVersion() {
        this.version++;
    }
    
    public final void increment(String key) {
        // An absent or unreadable key counts as 0, so it becomes Integer 1. The String "4" becomes
        // Integer 5.
        this.setInt(key, this.getInt(key) + 1);
    }
    
    public boolean hasFlag(String key, int flag) {
        // An absent key reads as 0 flags.
        int flags = this.getInt(key);
        return BitFlags.isSet(flags, flag);
    }
}
