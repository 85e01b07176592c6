package app.store;

public class Product {
}
