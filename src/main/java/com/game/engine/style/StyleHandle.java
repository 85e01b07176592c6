/*
 * An empty class with no fields or methods of its own.
 */
package com.game.engine.style;

public class StyleHandle {
}
