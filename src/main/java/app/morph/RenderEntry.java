package app.morph;

public class RenderEntry {
}
