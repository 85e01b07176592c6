package entity;

public class Entities {
}
