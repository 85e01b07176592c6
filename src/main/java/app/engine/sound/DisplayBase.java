package app.engine.sound;

public class DisplayBase {
}
