package ads.mediation.core;

import app.base.engine.ads.AdEvent;
import app.base.engine.ads.RuleBase;
import app.base.engine.core.ScreenBase;
import app.engine.core.AppBase;
import app.engine.core.Scene;
import app.scene2.AbstractScene;
import game.engine.core.app.EngineEvent;
import java.util.ArrayList;

/**
 * Runs the adverts of the game: the rules that decide when a slot may show, the scenes that are
 * open and the units currently showing. As a scene opens, each slot (the ad kinds 1610 to 1613)
 * that the rules allow on it is handed to the placement, which asks its unit, and so the ad
 * network, for an ad or else picks one of its own entries; an ad it gives is shown in the scene.
 * While a unit shows, the app blocks its core.
 */
public abstract class AdvertManager {
    protected final AppBase host;
    private final ArrayList<Object> rules = new ArrayList<Object>();
    private final ArrayList<AbstractScene> scenes = new ArrayList<AbstractScene>();
    private final ArrayList<AdUnit> showing = new ArrayList<AdUnit>();
    private AdPlacement placement;
    private boolean started;
    private boolean paused;
    private boolean suspended;
    private int privacyMode;
    private long elapsed;

    protected AdvertManager(AppBase host) {
        this.host = host;
    }

    public final AppBase getApp() {
        return host;
    }

    /**
     * The placement's first save fetches its strings and builds its own entries.
     */
    public void start() {
        started = true;
        placement.saveState(host.getDispatcher());
    }

    public void dispose() {
        started = false;
        rules.clear();
        scenes.clear();
        showing.clear();
    }

    public boolean isEnabled() {
        return started && privacyMode >= 0;
    }

    public boolean isReady() {
        return started && !paused && !suspended;
    }

    public boolean isBlocking() {
        return !showing.isEmpty();
    }

    public void pauseAdverts() {
        paused = true;
    }

    public void resumeAdverts() {
        paused = false;
    }

    /**
     * AppBase.suspend runs when the activity starts (onStart) and AppBase.resume when it stops
     * (onStop), so this call lets the adverts run again and restartAdverts holds them.
     */
    public void suspendAdverts() {
        suspended = false;
        paused = false;
    }

    public void restartAdverts() {
        suspended = true;
        showing.clear();
    }

    public void onTick(int ms) {
        if (isReady()) elapsed += ms;
    }

    public long getElapsed() {
        return elapsed;
    }

    /**
     * A scene that opens: while the adverts run, the slots the rules allow on it are offered, once
     * while it stays open.
     */
    public void register(AbstractScene scene) {
        if (!scenes.contains(scene)) {
            scenes.add(scene);
            if (isReady()) offer(scene);
        }
    }

    /**
     * Asks the rules for each slot with the scene's id and the screen in front, and hands each
     * slot they allow to the placement; an ad it gives is opened and routed into the scene.
     */
    private void offer(AbstractScene scene) {
        Scene top = host.getCore().getTopScene();
        ScreenBase screen = top instanceof ScreenBase ? (ScreenBase) top : null;
        EngineEvent context = new EngineEvent(scene, scene);
        for (int slot = 1610; slot <= 1613; slot++) {
            AdEvent event = new AdEvent(slot, scene.getKind(), screen);
            AdItem item = allows(event) ? placement.select(event) : null;
            AdComponent view = item != null ? item.open(context) : null;
            if (view != null) placement.tryRoute(context, view);
        }
    }

    public void unregister(AbstractScene scene) {
        scenes.remove(scene);
    }

    /**
     * The placement that slots are handed to; it reports its units opening and closing here.
     */
    public void setRules(AdPlacement placement) {
        this.placement = placement;
        placement.setListener(this);
    }

    public void addRule(RuleBase rule) {
        rules.add(rule);
    }

    public int getRuleCount() {
        return rules.size();
    }

    public RuleBase getRule(int i) {
        return (RuleBase) rules.get(i);
    }

    /**
     * Whether the event's slot may show: every rule whose filter takes the slot is satisfied.
     */
    public boolean allows(AdEvent event) {
        for (int i = 0; i < rules.size(); i++) {
            if (!getRule(i).allows(event)) return false;
        }
        return true;
    }

    public void setPrivacyMode(int mode) {
        privacyMode = mode;
    }

    public int getPrivacyMode() {
        return privacyMode;
    }

    public void onUnitChanged(AdPlacement placement, AdUnit unit, boolean open) {
        if (open) {
            if (!showing.contains(unit)) showing.add(unit);
        } else {
            showing.remove(unit);
        }
    }
}
