package app.framework.android.input.device;

public abstract class AndroidInputHandler {
}
