/*
 * Single-method contract: visitAll is handed a Visitor to apply.
 */
package game.visit;

import app.base.engine.util.Visitor;

public interface Visitable
{
	void visitAll(Visitor v);
}
