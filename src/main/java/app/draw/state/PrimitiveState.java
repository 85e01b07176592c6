/*
 * An empty class; StateRegistry.primitiveStateId uses its Class object to look up or register a
 * type id.
 */
package app.draw.state;

public class PrimitiveState {
}
