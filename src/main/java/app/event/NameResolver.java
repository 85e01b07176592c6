package app.event;

public class NameResolver {
}
