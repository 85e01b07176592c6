package app.res;

public class IntArrays {
}
