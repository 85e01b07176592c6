package app.render.geometry;

public class CullVolume {
}
