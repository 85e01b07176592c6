package app.morph;

public class BasicNode {
}
