package app.sort;

public class ShortSort {
}
