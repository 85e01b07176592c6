package app.scene.nav;

public class NavigationBar {
}
