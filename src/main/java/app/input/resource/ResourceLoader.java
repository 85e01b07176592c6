package app.input.resource;

public class ResourceLoader {
}
