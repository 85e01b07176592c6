package app.control;

public class ControllerUtil {
}
