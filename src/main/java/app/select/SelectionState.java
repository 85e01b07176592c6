package app.select;

public class SelectionState {
}
