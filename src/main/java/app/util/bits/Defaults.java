/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.util.bits;

public class Defaults {
}
