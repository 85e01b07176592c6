package app.engine.core;

public class LevelController {
}
