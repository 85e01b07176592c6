package app.view;

public class Surface {
}
