package entity;

public class EntityCache {
}
