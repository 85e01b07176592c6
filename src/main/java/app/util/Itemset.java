package app.util;

public class Itemset {
}
