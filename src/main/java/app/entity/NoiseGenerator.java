package app.entity;

public class NoiseGenerator {
}
