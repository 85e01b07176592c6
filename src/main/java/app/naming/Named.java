/*
 * Declares one method through which an implementing object reports its name.
 */
package app.naming;

public interface Named {
	String getName();
}
