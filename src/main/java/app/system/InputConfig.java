package app.system;

public class InputConfig {
}
