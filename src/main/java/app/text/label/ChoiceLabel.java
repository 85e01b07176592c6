package app.text.label;

public class ChoiceLabel {
}
