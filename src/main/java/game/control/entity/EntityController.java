/*
 * Declares no fields or methods, so an instance behaves as a plain Object.
 */
package game.control.entity;

public class EntityController {
}
