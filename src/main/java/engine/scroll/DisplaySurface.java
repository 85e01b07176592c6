package engine.scroll;

public abstract class DisplaySurface {
}
