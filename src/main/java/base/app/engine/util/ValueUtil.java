package base.app.engine.util;

public class ValueUtil {
}
