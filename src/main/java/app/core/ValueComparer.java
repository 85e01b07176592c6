package app.core;

public class ValueComparer {
}
