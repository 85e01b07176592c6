package app.flags;

public abstract class FlagHolder {
}
