package app.social;

public interface LoginListener {
}
