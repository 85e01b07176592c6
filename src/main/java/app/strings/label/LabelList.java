package app.strings.label;

public class LabelList {
}
