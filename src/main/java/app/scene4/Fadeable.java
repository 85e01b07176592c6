/*
 * Interface for objects that report their opacity as a float.
 */
package app.scene4;

public interface Fadeable {
    float getOpacity();
}
