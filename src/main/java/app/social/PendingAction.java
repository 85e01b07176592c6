package app.social;

public class PendingAction {
}
