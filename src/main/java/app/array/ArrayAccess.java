package app.array;

public class ArrayAccess {
}
