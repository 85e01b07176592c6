package entity;

public class Duplicator {
}
