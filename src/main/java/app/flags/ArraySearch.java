package app.flags;

public class ArraySearch {
}
