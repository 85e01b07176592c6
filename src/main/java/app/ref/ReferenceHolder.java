package app.ref;

public interface ReferenceHolder {
}
