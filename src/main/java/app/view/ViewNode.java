package app.view;

public class ViewNode {
}
