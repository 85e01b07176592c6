package entity;

public class EntityFactory {
}
