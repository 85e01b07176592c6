package app.morph;

public class GeometryBatch {
}
