package app.data;

import app.util.ArrayFactory;

/**
 * Makes the backing arrays of item lists, typed for the items they hold.
 */
public interface ItemsetFactory extends ArrayFactory {
}
