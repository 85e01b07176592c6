package app.ref;

public class RefHelper {
}
