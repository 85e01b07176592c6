package engine.scroll;

public class SurfaceListener {
}
