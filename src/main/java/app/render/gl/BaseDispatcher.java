package app.render.gl;

public class BaseDispatcher {
}
