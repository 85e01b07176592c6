/*
 * Base entity carrying a label, an int mask, an owner module and an optional resource, on top of
 * FlaggedObject's flags. dispose runs the onDispose hook, disposes the resource if it is
 * Disposable and sets flag 4, after which isActive returns false. handleEvent forwards to the
 * onEvent hook, and both hooks do nothing unless a subclass overrides them.
 */
package app.entity2;

import app.engine.framework.common.Disposable;
import app.lib.engine.base.EventTarget;
import entity.loader.ObjectEntityLoader;
import app.lib.engine.node.FlaggedObject;
import app.lib.engine.res.Keyed;
import app.lib.engine.res.Labeled;
import app.lib.engine.res.ResourceIds;

import java.io.DataInput;
import java.io.IOException;

public class LabeledEntity extends FlaggedObject implements Labeled, Keyed, EventTarget, Disposable {
	private final EntityBase owner;
	Object resource;
	private int mask;
	private String label;

	public LabeledEntity(int i) {
		this(null, i, 0);
	}

	/**
	 * Owner and resource are copied by reference, so both copies point at one resource object, and
	 * disposing either copy disposes it.
	 */
	public LabeledEntity(LabeledEntity e) {
		super(e);
		owner = e.owner;
		resource = e.resource;
		mask = e.mask;
		label = e.label;
	}

	public LabeledEntity(EntityBase owner, int i) {
		this(owner, i, 0);
	}

	public LabeledEntity(EntityBase owner, int i, int layer) {
		super(i, layer);
		// Default mask until computeMask() is called.
		mask = 589505315;
		this.owner = owner;
		setFlags(3);
	}

	@Override
	public void dispose() {
		onDispose();
		// A resource that is not Disposable stays referenced after dispose.
		if (resource instanceof Disposable) {
			((Disposable) resource).dispose();
			resource = null;
		}
		setFlags(4);
	}

	@Override
	public final String getLabel() {
		return label;
	}

	@Override
	public Object copy() {
		return new LabeledEntity(this);
	}

	@Override
	public final int getMask() {
		return mask;
	}

	/**
	 * Does nothing while label is null; it goes through setLabel, so an override of setLabel sees
	 * the change.
	 */
	public void appendLabel(String s) {
		if (label != null)
			setLabel(label + s);
	}

	public final EntityBase getOwner() {
		return owner;
	}

	public final boolean isActive() {
		return !hasFlags(4);
	}

	@Override
	public void handleEvent(int event) {
		onEvent(event);
	}

	protected void onDispose() {
	}

	protected void onEvent(int event) {
	}

	public void readFrom(DataInput input, ObjectEntityLoader loader) throws IOException {
		loader.readEntry(1, this, input);
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	/**
	 * The mask does not follow later label changes on its own; call this again after setLabel.
	 */
	public void computeMask() {
		setMask(ResourceIds.hashLabel(label));
	}

	public void setLabel(String s) {
		this.label = s;
	}
}
