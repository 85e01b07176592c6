package app.data;

public class Slider {
}
