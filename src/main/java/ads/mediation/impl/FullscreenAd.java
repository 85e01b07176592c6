/*
 * Implements a single-slot component that plays a media scene. applyPlayback acts only when the
 * play state changes. Starting attaches the scene to the event and calls the target unit's
 * onClosed. Stopping dismisses the scene and calls onLoadFinished. The last event passed in is
 * kept as the anchor so playback can be stopped later. setMedia must come before attach and
 * playback; until then both do nothing.
 */
package ads.mediation.impl;

import ads.mediation.core.AdComponent;
import ads.mediation.core.AdFactoryBase;
import ads.mediation.core.AdItem;
import game.engine.core.app.EngineEvent;
import app.scene.LayoutNode;
import game.engine.core.media.MediaHandle;
import game.engine.core.media.PlaybackListener;
import app.scene2.AbstractScene;
import app.util.IntList;

public class FullscreenAd extends AdComponent implements PlaybackListener {

    private AbstractScene media;
    private boolean playing;
    private EngineEvent anchor;


    public FullscreenAd(AdFactoryBase factory, int form, int score, AdItem item) {
        super(factory, form, score, item);
        initSlots(1, false);
        setFlags(2, 128);
    }




    private void stopPlayback(boolean flag) {
        // Nothing happens if playback was never applied, since the anchor is still null.
        if (anchor != null)
            applyPlayback(anchor, false);
    }

    void applyPlayback(EngineEvent event, boolean play) {
        anchor = event;
        AbstractScene scene = this.media;
        if (scene != null) {

            boolean p = playing;
            // Starting moves the unit to phase 1 through onClosed; stopping returns it to phase 2
            // through onLoadFinished. Asking for the current state returns early and leaves
            // playing unchanged.
            if (play && !p) {
                event.attachScene(scene);
                p = true;
                getTarget().getUnit().onClosed(null);
            } else if (!play && p) {
                scene.dismiss();
                p = false;
                getTarget().getUnit().onLoadFinished(null);
            } else
                return;

            playing = p;
        }
    }

    @Override
    public void update() {

        // Playback is stopped before the scene is ended and dropped.
        if (media != null) {
            stopPlayback(false);
            media.end();
            media = null;
        }

        super.update();
    }


    @Override
    public void onCompletion(MediaHandle session, int code, int segment) {
        // Only segment 0 of the current media stops playback; other sessions are ignored.
        if (session == media && segment == 0) {
            stopPlayback(false);
        }

    }

    @Override
    public boolean onInterrupt(MediaHandle session, int type, int extra) {

        // Returns true for every interruption.
        return true;
    }

    @Override
    public void onAttach(EngineEvent event) {
        super.onAttach(event);
        if (media != null) {
            LayoutNode loader = getChild(0);
            // The component attaches itself to the media unless the media is already its child 0.
            if (loader != media)
                media.addAttachment(this);
        }
    }


    public void setMedia(AbstractScene layer) {
        media = layer;
        // The overlay fills the size list, which then becomes this component's size.
        IntList size = new IntList(32, 64);
        layer.setOverlay(size);
        setSize(size);
    }
}
