package ads.mediation.core;

import android.util.SparseArray;

import app.engine.core.AppBase;
import app.game.hud.ResourceTree;
import app.scene2.BaseElement;
import app.util.IntList;
import game.engine.core.app.EngineEvent;
import game.engine.core.persist.Writable;

/**
 * Builds the components that show ad items. Subclasses handle their forms in createAdKind; the
 * placement binds itself from its constructor.
 */
public abstract class AdFactoryBase {

    private final AppBase engine;
    private final SparseArray<Writable> registry = new SparseArray<Writable>();
    private AdPlacement placement;

    public AdFactoryBase(AppBase engine) {
        this.engine = engine;
    }

    public void bindPlacement(AdPlacement placement) {
        this.placement = placement;
    }

    /**
     * Opens an item in the given context: the form picks the kind of component, the score is
     * handed on to it.
     */
    public final AdComponent open(AdItem item, int form, int score, EngineEvent event) {
        return (AdComponent) createAdKind(form, score, new AdRequest(item, event));
    }

    /**
     * The base factory knows no form; null means the item is not shown.
     */
    protected Object createAdKind(int kind, int id, Object response) {
        return null;
    }

    /**
     * A plain one-slot component for the request's item, which the caller fills.
     */
    protected AdComponent createComponent(AdRequest request) {
        AdComponent component = new AdComponent(this, 0, 0, request.getItem());
        component.initSlots(1, false);
        return component;
    }

    public final AppBase getEngine() {
        return engine;
    }

    /**
     * Components are laid out with the app's UI factory.
     */
    public BaseElement getLayout() {
        return engine.getUiFactory();
    }

    public final AdPlacement getPlacement() {
        return placement;
    }

    /**
     * The writers of the records this factory's placement stores, by tag.
     */
    public final SparseArray<Writable> getRegistry() {
        return registry;
    }

    /**
     * The base factory has no state of its own to save; subclasses add theirs.
     */
    public void saveState(ResourceTree saver) {
    }

    /**
     * The base factory adds no display entries; subclasses add theirs.
     */
    public void updateDisplay(ResourceTree loader, IntList buffer) {
    }
}
