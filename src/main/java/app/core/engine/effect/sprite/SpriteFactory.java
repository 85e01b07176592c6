package app.core.engine.effect.sprite;

import app.morph.BaseRenderer;
import app.morph.MorphNode;
import app.morph.StripDraw;
import app.morph.VtxBuffer;
import app.render.transform.Matrix4;
import app.render.transform.Transform;

/**
 * Builds sprite models from loaded models. A sprite is a new mesh node that draws every channel
 * of its sources over one vertex state: the first source's, copied (deep when deep is set),
 * scaled by scale and then moved by offset when one is given.
 */
public final class SpriteFactory {
	private SpriteFactory() {
	}

	public static MorphNode createSprite(BaseRenderer renderer, Object[] sources, float scale, boolean deep, boolean copyDraws, Transform offset, int mask) {
		MorphNode sprite = renderer.createMesh(0);
		int count = 0;
		for (int i = 0; i < sources.length; i++)
			count += ((MorphNode) sources[i]).getChannelCount();
		sprite.allocateChannels(count);
		VtxBuffer state = VtxBuffer.cloneIfPresent(((MorphNode) sources[0]).getState(), deep);
		if (state != null) {
			if (scale != 1.0F) {
				Matrix4 m = new Matrix4();
				m.setScale(scale, scale, scale);
				state.applyTransform(m);
			}
			if (offset != null)
				state.applyTransform(offset);
		}
		sprite.setStateValue(state);
		int k = 0;
		for (int s = 0; s < sources.length; s++) {
			MorphNode src = (MorphNode) sources[s];
			for (int i = 0, n = src.getChannelCount(); i < n; i++, k++) {
				StripDraw draw = src.getChannelNode(i);
				sprite.setChannelNode(k, copyDraws ? (StripDraw) draw.copy() : draw);
				sprite.setChannelTarget(k, src.getChannelBase(i));
			}
		}
		// The mask picks the passes that draw the sprite.
		sprite.setMask(mask);
		return sprite;
	}
}
