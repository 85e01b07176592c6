/*
 * Reference-counted entity base that keeps its own acquire and release count and an optional
 * TrackEvaluator. Distance queries go to that evaluator when one is attached, and a copy gets a
 * copy of the source's evaluator.
 */
package app.morph;

import java.io.DataInput;
import java.io.IOException;
import app.animation.curve.TrackEvaluator;
import app.animation.curve.ValueVisitor;
import app.entity2.RefCountedEntity;
import app.ref.ReferenceHolder;
import entity.Entities;
import entity.loader.ObjectEntityLoader;

/**
 * Base for reference-counted entities that can hand distance queries to a
 * {@link TrackEvaluator}.
 */
public abstract class Component extends RefCountedEntity implements ValueVisitor, ReferenceHolder {
	/**
	 * Each acquire adds one and each release subtracts one; it is held as a short.
	 */
	private short refCount2 = 0;

	private TrackEvaluator listener;

	protected Component(Component oth) {
		super(oth);

		listener = (TrackEvaluator) Entities.copyOf(oth.listener);
	}

	protected Component(BaseRenderer scene, int id) {
		super(scene, id);
	}

	@Override
	public void reset() {
		super.reset();
	}

	@Override
	public void attachState(TrackEvaluator l) {
		listener = l;
	}

	@Override
	public final void release(Object ref) {
		--refCount2;
	}

	@Override
	public final void acquire(Object ref) {
		++refCount2;
	}

	@Override
	public int distanceAt(int distance) {
		TrackEvaluator l = listener;
		final int kMaxDistance = Integer.MAX_VALUE;
		// With no evaluator attached, every distance scores Integer.MAX_VALUE, whatever distance
		// is passed in.
		int score = (l == null ? kMaxDistance : l.evaluate(this, distance));

		return score;
	}

	@Override
	public void readFrom(DataInput data, ObjectEntityLoader loader) throws IOException {
		super.readFrom(data, loader);
		// Entry 450 is read from the same stream right after the superclass fields, so the stream
		// must hold them in that order.
		loader.readEntry(450, this, data);
	}

	@Override
	public boolean applyValues(int code, float[] weights) {
		return false;
	}

	protected final BaseRenderer getScene() {
		return (BaseRenderer) getOwner();
	}

	protected final SceneRenderer getData() {
		return ((BaseRenderer) getOwner()).sceneNode;
	}

	public boolean hasListener() {
		return listener != null;
	}
}
