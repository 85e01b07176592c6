package app.engine.core;

/**
 * The app store of the platform (purchases and their menus). The platform of this build has
 * none: Platform.createAppStore answers null, and the app's purchase paths are not taken.
 */
public abstract class MenuStack {
}
