package app.android;

public abstract class AndroidAppSystem {
}
