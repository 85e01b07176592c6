package app.util;

public class EntityQuery {
}
