package app.render.bounds;

public class Probe {
}
