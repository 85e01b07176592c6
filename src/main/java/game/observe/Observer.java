package game.observe;

public class Observer {
}
