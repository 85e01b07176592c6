package app.base.engine.util;

public class SlotFactory {
}
