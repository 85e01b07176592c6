package app.util;

public class ObjectList {
}
