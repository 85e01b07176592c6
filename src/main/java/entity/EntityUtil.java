package entity;

public class EntityUtil {
}
