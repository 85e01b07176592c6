package game.map;

public class NameTable {
}
