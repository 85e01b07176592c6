package app.engine.framework.events.binding;

import app.data.table.SettingsTable;
import app.game.hud.ResourceTree;
import app.input.resource.ResourceLoader;
import app.text.layout.FontManager;
import app.util.Itemset;
import com.app.engine.data.locale.LocaleManager;

/**
 * Binds the app's texts to its locale: the offered locales, the current one (handed on to the
 * bound font manager, and the one its bundles are read for) and the title, for every event
 * batch attached to it.
 */
public class TextBinder extends ResourceLoader implements LocaleManager, SettingsTable {
	private final ResourceTree dispatcher;
	private final Itemset batches = new Itemset(4, 4);
	private FontManager fonts;
	private String[] locales = { "en" };
	private String locale = "en";
	private String title;

	public TextBinder(ResourceTree dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void bind(FontManager fonts) {
		this.fonts = fonts;
		fonts.setLocale(locale);
	}

	public void attach(ResourceTree batch) {
		if (!batches.contains(batch))
			batches.add(batch);
	}

	public void detach(ResourceTree batch) {
		batches.remove(batch);
	}

	/**
	 * The number of locales offered.
	 */
	public int count() {
		return locales.length;
	}

	@Override
	public int getCount() {
		return count();
	}

	public String[] getNames() {
		return locales;
	}

	@Override
	public String getLocale() {
		return locale;
	}

	/**
	 * Makes locale the current one: the fonts take it and the texts are read again for it.
	 */
	@Override
	public void setLocale(String locale) {
		this.locale = locale;
		if (fonts != null)
			fonts.setLocale(locale);
		reload();
	}

	@Override
	public void setAvailableLocales(String[] locales) {
		this.locales = locales;
	}

	public final String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
