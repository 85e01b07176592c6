package app.engine.mission;

public class CounterRegistry {
}
