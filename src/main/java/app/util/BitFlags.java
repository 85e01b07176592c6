package app.util;

public class BitFlags {
}
