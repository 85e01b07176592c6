package app.text.label;

public class OptionList {
}
