package app.state;

public class StateStore {
}
