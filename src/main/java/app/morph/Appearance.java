package app.morph;

public class Appearance {
}
