package app.layout;

public class LayoutFlags {
}
