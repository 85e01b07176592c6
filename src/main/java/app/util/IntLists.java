package app.util;

public class IntLists {
}
