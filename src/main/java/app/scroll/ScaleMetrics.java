package app.scroll;

public interface ScaleMetrics {
}
