/*
 * LabeledEntity with a short reference count. A release that brings the count to exactly zero
 * disposes the entity, but only while flag 16 is present; the non-copy constructors set that flag.
 * Copies start at a count of zero.
 */
package app.entity2;

import app.ref.RefCounted;

public abstract class RefCountedEntity extends LabeledEntity implements RefCounted {
	private short refCount;

	protected RefCountedEntity(EntityBase owner, int i) {
		this(owner, i, 0);
	}

	protected RefCountedEntity(EntityBase owner, int i, int layer) {
		super(owner, i, layer);
		setFlags(16);
	}

	protected RefCountedEntity(RefCountedEntity e) {
		super(e);
		refCount = 0;
	}

	@Override
	public int retain() {
		return ++refCount;
	}

	@Override
	public void release() {
		if (--refCount == 0 && hasFlags(16))
			dispose();
	}

	public final int getRefCount() {
		return refCount;
	}
}
