/*
 * Declares one method, getLevelId, which implementers use to report an int level id.
 */
package app.util;

public interface Identified {
	int getLevelId();
}
