package app.engine.model.frame;

public class LevelDefinition {
}
