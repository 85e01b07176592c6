package app.morph;

public class MeshParams {
}
