package app.collect;

public class Grid {
}
