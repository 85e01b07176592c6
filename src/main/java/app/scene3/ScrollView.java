package app.scene3;

public class ScrollView {
}
