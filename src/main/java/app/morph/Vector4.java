package app.morph;

public class Vector4 {
}
