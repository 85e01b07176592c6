package engine.loader.path;

public class UriUtil {
}
