package app.scroll;

public class DisplayModes {
}
