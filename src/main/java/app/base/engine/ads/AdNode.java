package app.base.engine.ads;

public class AdNode {
}
