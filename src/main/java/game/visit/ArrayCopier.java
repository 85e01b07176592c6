package game.visit;

public class ArrayCopier {
}
