package app.dialog;

public abstract class Dialog {
}
