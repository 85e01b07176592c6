package app.effect;

public interface EffectTarget {
}
