package app.text.label;

/**
 * An option list with a title, such as "Tutorial" over its choices.
 */
public class ChoiceLabel extends OptionList {
    private final String title;

    public ChoiceLabel(String title, String[] choices) {
        super(choices);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
