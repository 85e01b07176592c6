package app.scene2;

public interface CounterHost {
}
