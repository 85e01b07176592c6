package app.entity;

public class Bolt {
}
