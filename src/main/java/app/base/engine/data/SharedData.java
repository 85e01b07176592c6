package app.base.engine.data;

public class SharedData {
}
