package app.effect;

/**
 * Marks an object that effects may be applied to.
 */
public interface EffectTarget {
}
