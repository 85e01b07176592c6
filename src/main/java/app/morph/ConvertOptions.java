package app.morph;

public class ConvertOptions {
}
