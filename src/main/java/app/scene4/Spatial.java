/*
 * Abstract type combining Holder and Component, declaring no members itself.
 */
package app.scene4;

import app.core.engine.api.Component;
import app.core.engine.api.Holder;

public abstract class Spatial implements Holder, Component {
}
