package app.morph;

public abstract class LineBatch {
}
