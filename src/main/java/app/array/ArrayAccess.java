package app.array;

public class ArrayAccess {
    /**
     * The element at index, or null when the array is null or the index lies outside it.
     */
    public static Object get(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }
}
