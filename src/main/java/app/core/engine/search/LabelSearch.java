package app.core.engine.search;

public class LabelSearch {
}
