package engine.scroll;

public abstract class DisplayHost {
}
