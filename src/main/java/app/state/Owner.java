package app.state;

import app.render.frame.RendererBase;

/**
 * The owner that engine modules run for: its 2D renderer, whether stereo 3D is on, and the
 * level set it plays.
 */
public class Owner {
    private RendererBase gfx2D;
    private boolean stereo3DActive;
    private int levelSet;

    public RendererBase getGfx2D() {
        return gfx2D;
    }

    public void setGfx2D(RendererBase gfx2D) {
        this.gfx2D = gfx2D;
    }

    public boolean isStereo3DActive() {
        return stereo3DActive;
    }

    public void setStereo3DActive(boolean active) {
        this.stereo3DActive = active;
    }

    public int getLevelSet() {
        return levelSet;
    }

    public void setLevelSet(int levelSet) {
        this.levelSet = levelSet;
    }
}
