package base.app.engine.util;

public class Tables {
}
