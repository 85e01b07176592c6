package app.engine.core.render.view;

public interface Projectable {
}
