package app.util;

public class Hashes {
}
