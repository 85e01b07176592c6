package app.ui.spec;

public class SliderSpec {
}
