package app.state;

public class Owner {
}
