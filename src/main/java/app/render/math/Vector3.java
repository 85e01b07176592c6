package app.render.math;

public class Vector3 {
}
