/*
 * Plays a short pooled particle effect. spawnEffect sets its kind (0, 1 or 2), particles, lifetime
 * and bounds, then activates it. onEvent grows, shrinks, raises and fades the particles as
 * lifeTicks counts down, and draw renders each particle with the kind's model, tint and alpha.
 * When the lifetime ends, setActive(false) hands the object back to its owning LevelScene's
 * reserve for reuse. The models from setModels are indexed by kind, so three are needed before any
 * effect is spawned or drawn.
 */
package app.entity;

import app.morph.EffectNode;
import app.morph.MorphNode;
import app.morph.Renderer3D;
import app.morph.StripDraw;
import app.morph.VtxBuffer;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.scene.EntityPool;
import app.scroll.RenderContext;
import app.scroll.Renderable;
import app.render.geom.Bounds;
import app.render.math.Vector3;

import java.util.Random;

public class Splash extends BaseEntity implements Renderable {
    /**
     * Shared by all instances for particle placement and sizes.
     */
    private static Random random = new Random((int) System.currentTimeMillis());
    /**
     * Bounds scale for each kind, indexed by spawnEffect's kind.
     */
    private static float[] baseScales = {13.0F, 5.0F, 2.0F};
    private static MorphNode[] modelArray;
    private static float[] tmpRotation = new float[3];
    protected float[] particleRadii;
    protected float spin;
    protected float alpha;
    protected int lifeTicks;
    protected int phase;
    protected int particleCount;
    protected float strength;
    protected int tint;
    private int variant;
    private Vector3[] particlePositions;

    /**
     * The arrays are sized for three particles, the most spawnEffect uses; later spawns only
     * change particleCount.
     */
    public Splash(GroundLevel world) {
        super(world, 20005, 0);
        particleCount = 3;
        lifeTicks = 0;
        phase = 0;
        particleRadii = new float[particleCount];
        spin = 0.0F;
        alpha = 1.0F;
        particlePositions = new Vector3[particleCount];
        int idx = 0;
        while (idx < particlePositions.length) {
            particlePositions[idx++] = new Vector3();
        }
    }

    public static void setModels(MorphNode[] nodes) {
        modelArray = nodes;
    }

    @Override
    public void draw(RenderContext ctx, Transform matrix, int alphaByte) {
        Renderer3D renderer = ((Renderer3D) ctx);

        MorphNode node = modelArray[variant];
        VtxBuffer state = node.getState();
        StripDraw strips = node.getChannelNode(0);
        EffectNode effects = node.getChannelBase(0);

        // The effect's own alpha scales the incoming value, e.g. 200 at alpha 0.5 draws at 100.
        alphaByte = ((int) (alphaByte * alpha));
        Matrix4 buffer = SHARED_BUFFER;

        renderer.setColor(tint, alphaByte);
        effects.applyTo(renderer, alphaByte);
        renderer.applyState(state);

        int idx = 0;
        while (idx < particleCount) {
            Vector3 pos = particlePositions[idx];
            float scale = particleRadii[idx];

            // Only the first angle is set, to the shared spin; the other two stay 0.
            tmpRotation[0] = spin;
            buffer.applyState(scale, scale, scale, tmpRotation, 1, pos.x, pos.y, pos.z, 7);
            buffer.multiply(1, matrix);

            renderer.setMaterial(buffer);
            strips.draw(renderer);
            idx++;
        }
    }

    @Override
    protected void onEvent(int dt) {
        super.onEvent(dt);
        float fx = MathUtil.toFraction(dt);
        spin += 0.05F * fx;

        // the tint, growth and fading depend on how much lifetime is left
        if (variant == 2) {
            // Kind 2 lives 198 ticks: it grows while above 132 (the first 66), then shrinks with a
            // second tint, fading 0.1 per fraction throughout; its particles do not rise.
            if (lifeTicks > 132) {
                tint = -1;

                int idx = 0;
                while (idx < particleCount) {
                    particleRadii[idx++] *= MathUtil.scaleBy(1.5F, dt);
                }
            } else {
                tint = -5066062;
                int idx = 0;
                while (idx < particleCount) {
                    particleRadii[idx++] *= MathUtil.scaleBy(0.8F, dt);
                }
            }
            alpha -= (fx * 0.1F);
        } else {

            // Other kinds live 825 ticks: fast growth for the first 99, slow growth with a 0.03
            // fade until 396 remain, then slow shrinking with a 0.06 fade and a second tint;
            // particles rise the whole time.
            if (lifeTicks > 726) {
                tint = -1;
                int idx = 0;
                while (idx < particleCount) {
                    particleRadii[idx] *= MathUtil.scaleBy(2.2F, dt);
                    particlePositions[idx++].y += (fx * 0.1F);
                }
            } else if (lifeTicks > 396) {
                tint = -1;
                int idx = 0;
                while (idx < particleCount) {
                    particleRadii[idx] *= MathUtil.scaleBy(1.02F, dt);
                    particlePositions[idx++].y += (fx * 0.1F);
                }
                alpha -= (fx * 0.03F);
            } else {
                tint = -7829368;

                int idx = 0;
                while (idx < particleCount) {
                    particleRadii[idx] *= MathUtil.scaleBy(0.99F, dt);
                    particlePositions[idx++].y += (fx * 0.1F);
                }
                alpha -= (fx * 0.06F);
            }
        }

        lifeTicks -= dt;
        // Reaching zero deactivates the effect; alpha is only clamped on ticks where it stays
        // alive.
        if (lifeTicks <= 0) {
            lifeTicks = 0;
            setActive(false);
        } else if (alpha < 0.0F) {
            alpha = 0.0F;
        }
    }

    @Override
    public void setActive(boolean flag) {
        super.setActive(flag);

        // Deactivation hands the effect back to the owning scene's reserve instead of discarding
        // it.
        if (!flag) {
            LevelScene scene = (LevelScene) EntityPool.findOwner(this, 2001, -2);
            scene.addReserveTower(this);
        }
    }

    public void spawnEffect(Vector3 pos, int kind, float scaleFactor) {
        variant = kind;
        strength = 1.0F;
        getMarkedBounds().setTranslation(pos.x, pos.y, pos.z);

        // Only kind 0 takes scaleFactor as its strength and gets three particles.
        if (kind == 0) {
            strength = scaleFactor;
            particleCount = 3;
        } else {
            particleCount = 1;
        }
        lifeTicks = (kind == 2) ? 198 : 825;
        alpha = 1.0F;
        int idx = 0;

        while (idx < particleCount) {

            if (kind == 0) {
                // Each coordinate lands at -1.5, -0.5 or 0.5, and the radius falls between 0.1 and
                // 0.1 + scaleFactor / 2.
                particlePositions[idx].set((random.nextInt(3) - 1.5F), (random.nextInt(3) - 1.5F), (random.nextInt(3) - 1.5F));
                particleRadii[idx] = ((random.nextFloat() / 2.0F * scaleFactor) + 0.1F);
            } else if (kind == 1) {
                particlePositions[idx].setZero();
                particleRadii[idx] = ((random.nextFloat() / 4.0F * scaleFactor) + 0.1F);
            } else {
                particlePositions[idx].setZero();
                particleRadii[idx] = 1.0F;
            }
            idx++;
        }

        // kind must be 0, 1 or 2 because it indexes baseScales and the models; the model's box is
        // scaled by baseScales[kind] before setBounds, and the pooled Bounds is released
        // afterwards.
        Bounds bounds = Bounds.obtain();
        float scale = baseScales[kind];
        bounds.set(modelArray[kind].getBoundingBox());
        bounds.scale(scale, scale, scale);
        setBounds(bounds);
        Bounds.release();

        setActive(true);
    }
}
