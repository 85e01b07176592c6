package engine.util;

public class Bits {
}
