package app.collection;

public class ItemList {
}
