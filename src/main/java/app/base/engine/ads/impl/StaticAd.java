package app.base.engine.ads.impl;

public class StaticAd {
}
