package app.support;

public class ObjectCopy {
}
