package app.scene.nav;

public class Navigator {
}
