package app.math.geom;

public class ViewState {
}
