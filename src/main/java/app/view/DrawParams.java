package app.view;

public class DrawParams {
}
