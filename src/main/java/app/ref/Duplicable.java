package app.ref;

import app.core.Copyable;

/**
 * A counted object that can be duplicated with copy.
 */
public interface Duplicable extends Copyable {
}
