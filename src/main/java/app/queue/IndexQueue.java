package app.queue;

public class IndexQueue {
}
