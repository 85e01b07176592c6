package app.filter;

public abstract class ElementFilter {
}
