package game.visit;

import app.base.engine.util.Visitor;
import game.level.Stage;

public class NodeTraversal
{
	/**
	 * Visits the stages from index start up to, but not including, end.
	 */
	public static void visit(Stage[] stages, int start, int end, Visitor v)
	{
		for(int i = start; i < end; i++)
			v.visit(stages[i]);
	}
}
