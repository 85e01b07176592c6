package app.i18n;

/**
 * Marks an object that follows the current locale.
 */
public interface Localizable {
}
