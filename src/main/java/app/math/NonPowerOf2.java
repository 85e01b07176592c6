package app.math;

public class NonPowerOf2 {
}
