package app.collection;

public class IndexRing {
}
