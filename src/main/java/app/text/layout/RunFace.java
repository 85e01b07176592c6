package app.text.layout;

public class RunFace {
}
