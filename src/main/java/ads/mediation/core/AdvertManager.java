package ads.mediation.core;

import app.base.engine.ads.AdEvent;
import app.base.engine.ads.RuleBase;
import app.engine.core.AppBase;
import app.scene2.AbstractScene;
import java.util.ArrayList;

/**
 * Runs the adverts of the application: the rules that decide when a slot may show, the scenes that
 * are open (so slots can attach to them), and the units currently showing. While a unit shows,
 * the app blocks its core. This build has no ad network; nothing is shown unless a placement
 * reports an open unit.
 */
public abstract class AdvertManager {
    protected final AppBase host;
    private final ArrayList<Object> rules = new ArrayList<Object>();
    private final ArrayList<AbstractScene> scenes = new ArrayList<AbstractScene>();
    private final ArrayList<AdUnit> showing = new ArrayList<AdUnit>();
    private Object ruleSet;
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

    public void start() {
        started = true;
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

    public void register(AbstractScene scene) {
        if (!scenes.contains(scene)) scenes.add(scene);
    }

    public void unregister(AbstractScene scene) {
        scenes.remove(scene);
    }

    public void setRules(Object ruleSet) {
        this.ruleSet = ruleSet;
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
