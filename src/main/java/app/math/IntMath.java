package app.math;

public class IntMath {
}
