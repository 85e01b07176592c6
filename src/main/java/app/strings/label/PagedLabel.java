package app.strings.label;

public class PagedLabel {
}
