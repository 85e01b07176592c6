package app.ref;

public class RefUtil {
}
