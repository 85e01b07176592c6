package app.data;

public class ValueList {
}
