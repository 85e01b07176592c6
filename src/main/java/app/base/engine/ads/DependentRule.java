package app.base.engine.ads;

public class DependentRule {
}
