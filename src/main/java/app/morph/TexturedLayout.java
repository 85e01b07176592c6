package app.morph;

import app.util.Itemset;

/**
 * A layout that supplies its own set of skins for each render.
 */
public interface TexturedLayout {
    Itemset getItemset();
}
