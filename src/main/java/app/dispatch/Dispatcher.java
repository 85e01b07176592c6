package app.dispatch;

public class Dispatcher {
}
