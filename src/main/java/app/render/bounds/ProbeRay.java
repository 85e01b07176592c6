package app.render.bounds;

public class ProbeRay {
}
