package app.task;

public class PendingTask {
}
