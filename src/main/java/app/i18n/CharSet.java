package app.i18n;

public class CharSet {
}
