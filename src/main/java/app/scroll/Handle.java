package app.scroll;

public class Handle {
}
