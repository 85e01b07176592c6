package app.scroll;

public class CoordSystem {
}
