/*
 * Extends AdItem with no placement or unit to hold a label and a TextLabel; getSource returns the
 * TextLabel's text at index 0.
 */
package ads.mediation.impl;

import ads.mediation.core.AdItem;
import app.ui.text.TextLabel;

public class LabelledAd extends AdItem {

    private String label;
    private TextLabel source;

    protected LabelledAd() {
        super(null, null, 0, 0, 0);
    }

    public String getLabel() {
        return label;
    }


    public String getSource() {
        return source.getText(0);
    }

}
