package app.lib.engine.base;

import java.io.IOException;

import app.base.engine.util.Visitor;
import app.engine.core.AppBase;
import app.game.hud.ResourceTree;
import app.scene.LayoutNode;
import app.state.StateStore;
import app.util.IntList;
import app.util.Itemset;
import engine.loader.LoadRequest;
import game.level.Stage;
import game.map.NameTable;
import property.bag.PropertyBag;

/**
 * A part of the engine that belongs to one app: scenes, levels, renderers, font managers. It
 * makes its objects by type code (createChild, falling back to createObject) and shows each one
 * made through obtain to its visitors. The other methods are hooks for the subclasses: they do
 * nothing here, and the factories and queries answer "none".
 */
public abstract class EngineModule {
	private final AppBase app;
	private final Itemset visitors = new Itemset(2, 2);
	private boolean destroyed;
	private int flags;
	private int[] changes;

	protected EngineModule(AppBase app) {
		this.app = app;
	}

	public final AppBase getApp() {
		return app;
	}

	/**
	 * The app the module runs for, as its owner.
	 */
	public AppBase getOwner() {
		return app;
	}

	/**
	 * The event bus of the app, which carries the events being applied.
	 */
	public final ResourceTree getCurrentEvent() {
		return app.getDispatcher();
	}

	public void addVisitor(Visitor visitor) {
		visitors.add(visitor);
	}

	/**
	 * A new node of the type, shown to every visitor in the order they were added, then told it
	 * is ready.
	 */
	public LayoutNode obtain(int type) {
		return (LayoutNode) obtain(type, 0, null);
	}

	public Object obtain(int type, int flags, Object params) {
		Object o = createChild(type, flags, params);
		for (int i = 0, n = visitors.size(); i < n; i++)
			((Visitor) visitors.get(i)).visit(o);
		if (o instanceof LayoutNode)
			((LayoutNode) o).onReady();
		return o;
	}

	/** Shows a node made outside obtain to the visitors and tells it it is ready, as obtain does. */
	public final Object adopt(Object o) {
		for (int i = 0, n = visitors.size(); i < n; i++)
			((Visitor) visitors.get(i)).visit(o);
		if (o instanceof LayoutNode)
			((LayoutNode) o).onReady();
		return o;
	}

	protected Object createChild(int type, int flags, Object params) {
		return createObject(type, flags, params);
	}

	/**
	 * @return the object of the type, or null for a type the module does not make
	 */
	protected Object createObject(int type, int flags, Object params) {
		return null;
	}

	public Stage createUnit(int index) {
		return null;
	}

	/**
	 * Runs onDestroy once; later calls do nothing.
	 */
	public void dispose() {
		if (destroyed)
			return;
		destroyed = true;
		onDestroy();
	}

	public void destroy() {
		dispose();
	}

	protected void onDestroy() {
	}

	protected void initialize() {
	}

	protected void releaseFlags() {
	}

	protected void disposeCaches() {
	}

	protected void registerAttributes(PropertyBag attributes) {
	}

	protected void initProperties(PropertyBag properties) {
	}

	protected void registerNames(NameTable names) {
	}

	/** Joining the store, the module's resources load from it and its scene is built from them. */
	public void attach(ResourceTree store) {
		loadResources(store, IntList.DEFAULT);
		buildScene(store);
	}

	public void detach(ResourceTree store, IntList list) {
	}

	public void applyState(ResourceTree e, IntList enabledVariables) {
	}

	public void restoreState(ResourceTree e) {
	}

	public void loadResources(ResourceTree content, IntList requested) {
	}

	public void buildScene(ResourceTree content) {
	}

	/**
	 * A module without a loader of its own completes the request with no object.
	 */
	public void load(LoadRequest request) throws IOException {
		request.complete(0, null);
	}

	public void loadState(StateStore state) {
	}

	public void saveState(StateStore state, Object data) {
	}

	public void setLocale(String locale) {
	}

	public void setFallbacks(String[] names) {
	}

	public boolean supportsFeature(int feature) {
		return false;
	}

	public String getName(int feature) {
		return null;
	}

	public String[] getNames(int feature) {
		return null;
	}

	/**
	 * @return out, the value given for an option the module does not have
	 */
	protected Object getOption(int id, int index, Object out) {
		return out;
	}

	protected int getRegisterCount() {
		return 0;
	}

	public void setFlags(int bits) {
		flags |= bits;
	}

	public boolean hasFlags(int bits) {
		return (flags & bits) == bits;
	}

	/** Whether any of bits is set in word: word 0 is the flag word, the others the change registers. */
	protected final boolean getFlag(int word, int bits) {
		int value = word == 0 ? flags : word < getRegisterCount() ? getChanges(word) : 0;
		return (value & bits) != 0;
	}

	/**
	 * Change registers, as many as getRegisterCount gives: bits set by markChanged stay until
	 * clearChanges takes them off.
	 */
	protected final void markChanged(int register, int bits) {
		registers()[register] |= bits;
	}

	protected final int getChanges(int register) {
		return registers()[register];
	}

	protected final void clearChanges(int register, int bits) {
		registers()[register] &= ~bits;
	}

	private int[] registers() {
		if (changes == null)
			changes = new int[getRegisterCount()];
		return changes;
	}
}
