package engine.lifecycle;

public class Disposables {
}
