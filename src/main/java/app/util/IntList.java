package app.util;

public class IntList {
}
