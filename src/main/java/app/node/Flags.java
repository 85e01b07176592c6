package app.node;

public class Flags {
}
