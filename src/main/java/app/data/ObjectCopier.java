package app.data;

public class ObjectCopier {
}
