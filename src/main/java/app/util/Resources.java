package app.util;

public class Resources {
}
