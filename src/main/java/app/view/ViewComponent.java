package app.view;

public class ViewComponent {
}
