package app.scroll;

public class ScrollUtil {
}
