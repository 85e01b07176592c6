package app.engine.framework.util;

public class LaunchInfo {
}
