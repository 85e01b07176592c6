package app.ui.spec;

public class ValueRef {
}
