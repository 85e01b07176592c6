package app.state;

public class DirtyFlag {
}
