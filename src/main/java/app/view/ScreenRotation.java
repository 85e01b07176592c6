package app.view;

public class ScreenRotation {
}
