package app.base.engine.ads;

public abstract class RuleBase {
}
