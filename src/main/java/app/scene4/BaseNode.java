/*
 * Abstract base implementing Component, adding no members of its own.
 */
package app.scene4;

import app.core.engine.api.Component;

public abstract class BaseNode implements Component {
}
