/*
 * Abstract engine module that LabeledEntity objects hold as their owner.
 */
package app.entity2;

import app.lib.engine.base.EngineModule;
import app.engine.core.AppBase;

public abstract class EntityBase extends EngineModule {
	public EntityBase(AppBase game) {
		super(game);
	}
}
