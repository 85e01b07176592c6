package entity;

/** A value that can be compared with another for sharing: 0 means equivalent. */
public interface Equatable {
	int compareWith(Object other);
}
