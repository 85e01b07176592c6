package app.lib.engine.res;

public class ResourceIds {
}
