package engine.id;

public class IdRegistry {
}
