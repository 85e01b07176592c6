package app.render.clip;

public class ClipProvider {
}
