package app.dialog;

public class SourceItem {
}
