/*
 * Draws an animated background: up to two drifting, spinning, growing particles drawn from five
 * quad buffers, plus an optional 3D backdrop model seen through its own perspective camera.
 * onEvent advances everything by the elapsed time: the first particle from the start, the second
 * only after a 2000-unit delay, and the backdrop through a 12000-unit cycle. render reads scale
 * factors from the host camera into static fields before drawing. Each particle restarts with new
 * random values when its life runs out.
 */
package app.game.hud;

import app.entity.MathUtil;
import app.morph.Camera;
import app.morph.MorphNode;
import app.morph.PerspectiveCamera;
import app.morph.PostProcessNode;
import app.morph.Renderer3D;
import app.render.quad.QuadBuffer;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.render.ColorUtil;
import app.scroll.Renderable;
import app.scroll.RenderContext;
import app.util.Resources;

import java.util.Random;

public class ParticleBackground extends LayoutNode implements Renderable {
    private Particle[] particles;

    /**
     * Counts down from 2000; a value of 0 means the second particle exists.
     */
    private int burstTimer;
    
    private QuadBuffer[] particleImages;
    
    /**
     * True on devices without touch; only then do particles drift and spin.
     */
    private final boolean randomMotion;
    
    private MorphNode backdrop;
    
    private PerspectiveCamera backdropCam;

    /**
     * Position in the backdrop cycle, wrapped to 0 once it reaches 12000.
     */
    private int spinTime;
    
    /**
     * Static value set by render from the camera and read by Particle.draw as the z offset; it is
     * shared by every instance.
     */
    public static float speedFactor;
    
    /**
     * Static size multiplier set by render and read by Particle.draw.
     */
    public static float pulseFactor;
    
    private static Random random;

    private class Particle {
        public float x;
        public float y;
        public float vx;
        public float vy;
        public float angle;
        public float scale;

        public int imageIndex;

        public float spin;
        public float growth;
        public int life;
        public int age;

        public void reset() {
            // Life is 240 to 570 ticks in steps of 30, stored times 33; age keeps the full length
            // while life counts down. For example, 240 ticks gives 7920 for both.
            age = 240 + random.nextInt(12) * 30;
            life = age *= 33;
            
            // Positions start in x 100..699 and y 60..419 and are later scaled by the host's axis
            // scales.
            x = 100 + random.nextInt((int) 600.0f);
            y = 60 + random.nextInt((int) 360.0f);

            if (randomMotion) {
                // Velocity components lie in -0.5..0.5 and spin in -0.005..0.005.
                vx = random.nextFloat() - 0.5f;
                vy = random.nextFloat() - 0.5f;
                spin = random.nextFloat() / 100.0f - 0.005f;
            }
            else {
                spin = 0.0f;
                vx = 0.0f;
                vy = 0.0f;
            }
            // setup image
            int index = random.nextInt(5);
            
            imageIndex = index;
            
            angle = random.nextFloat() * 6.2831855f;

            // The start scale is 0.2..2.2, and it grows by 0.002..0.007 per unit of toFraction
            // time.
            scale = random.nextFloat() * 2.0f + 0.2f;
            growth = 0.002f + random.nextFloat() / 200.0f;
        }
        
        // fades in over the first 60 ticks and out over the last 60
        public int getColor() {
            // Converts back to ticks. With a total of 300 and 280 remaining, elapsed is 20, so
            // shade is 20 and alpha is 255 - 40*4 = 95. In the middle the colour is an opaque grey
            // of 60; with 10 ticks left, shade is 10 and alpha is 55.
            int total = age / 33;
            int remaining = life / 33;
            int elapsed = total - remaining;
            int fadeIn = 60 - elapsed;
            int fadeOut = 60 - remaining;
            int shade;
            int alpha;
            if (elapsed < 60) {
                shade = 60 - fadeIn;
                alpha = 255 - fadeIn * 4;
            }
            else {
                if (remaining > 60) {
                    return ColorUtil.argb(60, 60, 60, 255);
                }
                shade = 60 - fadeOut;
                alpha = 255 - fadeOut * 4;
            }
            return ColorUtil.argb(shade, shade, shade, alpha);
        }

        public void update(int time) {
            // A particle whose life reaches 0 or below restarts at once and does not move this
            // step.
            life -= time;
            
            if (life <= 0) {
                reset();
                return;
            }
            
            final float factor = MathUtil.toFraction(time);

            float xa = x + (vx * factor);
            x = xa;
            
            float ya = y + (vy * factor);
            y = ya;
            
            float aa = angle + (spin * factor);
            angle = aa;
            
            float s = scale + (growth * factor);
            scale = s;
        }

        /**
         * Builds the particle's transform in scratch child 1. It starts from the parent transform,
         * translates by x and y times the host's axis scales with z set to speedFactor, rotates by
         * angle about z, and scales uniformly by scale times average scale times pulseFactor.
         */
        public void draw(Renderer3D engine2, Transform transform, int param) {
            BaseElement base = (BaseElement) getHost();
            final float ss = base.getScaleFor(0);
            final float st = base.getScaleFor(1);
            final float sa = base.getAverageScale();
            final float size = (scale * sa) * pulseFactor;

            final Transform delta = transform.getChild(1);
            engine2.setColor(getColor(), param);
            delta.concatenate(transform);
            delta.addDelta(0, x * ss, y * st, speedFactor);
            delta.addVector4(0, angle, 0.0f, 0.0f, 1.0f);
            delta.multiplyBy(0, size, size, 1.0f);
            
            QuadBuffer buffer = ParticleBackground.this.particleImages[imageIndex];
            
            buffer.draw(engine2, delta, param);
            transform.selectChild(1);
        }
    }

    static {
        // One generator shared by all particles of all instances.
        random = MathUtil.newRandom();
    }

    /**
     * particles[1] stays null until burstTimer expires. render and onEvent touch it only once
     * burstTimer is 0.
     */
    public ParticleBackground(HudScene host, int width, int height, QuadBuffer[] images, MorphNode backdropModel) {
        super(host, width, height);
        setFlags(2, 16);
        particles = new Particle[2];
        burstTimer = 2000;
        boolean random = !host.getApp().supportsTouch();
        randomMotion = random;
        particleImages = images;
        Particle first = new Particle();
        particles[0] = first;
        first.reset();
        if (backdropModel != null) {
            backdrop = backdropModel;
            Transform transform = backdropModel.getMarkedBounds();
            // The backdrop is turned a quarter turn (-π/2) about the x axis.
            transform.setVector4(-1.5707964f, 1.0f, 0.0f, 0.0f);
            PerspectiveCamera camera = host.getStage().createCamera();
            backdropCam = camera;
            // A quarter-turn field of view, a 5:3 aspect, near 1 and far 1000, with the camera
            // moved 40 along z.
            camera.setPerspectiveParams(1.5707964f, 1.6666666f, 1.0f, 1000.0f);
            backdropCam.getTransform().addDelta(1, 0.0f, 0.0f, 40.0f);
        }
    }

    /**
     * Updates the static factors before drawing, so both particles use this frame's values. The
     * backdrop is drawn last, after the target is cleared with 0xFF000000 and the backdrop camera
     * is set.
     */
    @Override
    public void render(RenderContext engine, Transform transform, int param) {
        Renderer3D engine0 = (Renderer3D) engine;
        
        BaseElement base = (BaseElement) getHost();
        
        PostProcessNode postScene = (PostProcessNode) base.getView();
        Camera camera = postScene.getParams();
        
        float xa = DrawHelper.scaledRange(camera);
        speedFactor = xa;
        float ya = DrawHelper.ratio(camera, engine0.getCurrentTarget(), speedFactor);
        pulseFactor = ya;

        particles[0].draw(engine0, transform, param);
        if (burstTimer == 0) {
            particles[1].draw(engine0, transform, param);
        }
        MorphNode ncScene = backdrop;
        if (ncScene != null) {
            engine.clearTarget(0xFF000000, 2);
            engine0.setTarget(backdropCam);
            ncScene.render(engine0, transform, param);
        }
    }

    /**
     * Releases the particle images; the array is the one passed to the constructor.
     */
    @Override
    protected void onDispose() {
        super.onDispose();
        Resources.releaseAll(particleImages, true);
    }

    @Override
    protected void onEvent(int param) {
        super.onEvent(param);
        // The first particle updates on every event; the second updates only once burstTimer has
        // reached 0, from the following event on.
        particles[0].update(param);

        int timer = this.burstTimer;
        if (timer > 0) {
            timer -= param;

            this.burstTimer = timer;
            // Overshoot is dropped: a timer at 10 with a step of 16 becomes 0, and the new
            // particle starts without that step.
            if (timer <= 0) {
                burstTimer = 0;
                Particle b = new Particle();
                particles[1] = b;
                b.reset();
            }
        } else {
            Particle b = particles[1];
            b.update(param);
        }
        MorphNode ncScene = this.backdrop;
        int backgroundCycle;
        if (ncScene != null) {
            backgroundCycle = 12000;
            
            // The backdrop is posed at the time before this step's increment; reaching 12000
            // resets the time to 0 and drops any overshoot.
            ncScene.distanceAt(this.spinTime);
            int time = this.spinTime;
            time += param;
            this.spinTime = time;
            if (time >= backgroundCycle) {
                this.spinTime = 0;
            }
        }
    }
}
