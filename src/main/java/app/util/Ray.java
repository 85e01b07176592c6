package app.util;

public class Ray {
}
