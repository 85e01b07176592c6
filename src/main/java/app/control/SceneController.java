package app.control;

public class SceneController {
}
