package app.data;

public class ItemsetFactory {
}
