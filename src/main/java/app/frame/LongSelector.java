package app.frame;

public class LongSelector {
}
