package app.core.engine.chars;

import app.i18n.CharSet;

/**
 * A char set whose chars come from a text source rather than from filters.
 */
public abstract class CharSource extends CharSet {
}
