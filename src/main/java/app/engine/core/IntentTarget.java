package app.engine.core;

public class IntentTarget {
}
