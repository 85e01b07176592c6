package app.i18n;

public interface Localizable {
}
