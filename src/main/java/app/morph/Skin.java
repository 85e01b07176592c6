package app.morph;

public class Skin {
}
