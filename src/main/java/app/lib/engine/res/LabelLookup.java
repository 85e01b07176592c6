package app.lib.engine.res;

public class LabelLookup {
}
