package app.scroll;

public interface ViewportListener {
}
