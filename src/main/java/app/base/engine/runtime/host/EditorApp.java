package app.base.engine.runtime.host;

public class EditorApp {
}
