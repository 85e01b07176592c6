package app.scroll;

public class Stereo {
}
