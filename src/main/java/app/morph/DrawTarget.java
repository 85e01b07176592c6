package app.morph;

public class DrawTarget {
}
