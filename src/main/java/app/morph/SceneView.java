/*
 * Entity loader that keeps the SceneRenderer it is given and, once at construction, caches that
 * renderer's core BaseRenderer for getCache.
 */
package app.morph;

import app.game.hud.ResourceTree;
import base.app.engine.collection.Pool;
import entity.loader.ObjectEntityLoader;

public abstract class SceneView extends ObjectEntityLoader {
	protected final SceneRenderer scene;

	private BaseRenderer cache;

	public SceneView(ResourceTree context, int selector, String[] suffices, Pool d, int idOffset, SceneRenderer scene) {
		super(context, selector, suffices, d, idOffset);
		this.scene = scene;
		cache = scene.getCore();
	}

	protected BaseRenderer getCache() {
		return cache;
	}
}
