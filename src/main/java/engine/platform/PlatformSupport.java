/*
 * Abstract class with no members of its own, so it cannot be instantiated directly.
 */
package engine.platform;

public abstract class PlatformSupport {
}
