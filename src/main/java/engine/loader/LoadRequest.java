package engine.loader;

public class LoadRequest {
}
