package app.scroll;

public class AppRenderer {
}
