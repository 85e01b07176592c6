package app.nodes;

public class ParamReader {
}
