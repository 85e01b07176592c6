package app.engine.framework.render;

public interface RenderHost {
}
