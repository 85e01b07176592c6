package app.buffer;

public class ConversionTable {
}
