/*
 * Empty base class for math helpers; QuatMath extends it and adds all members.
 */
package app.math;

public class MathBase {
}
