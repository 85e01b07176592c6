/*
 * Accepts a layout node only when getChildCount2 reports no children.
 */
package app.scene;

import app.base.engine.util.Filter;

public class EmptyFilter extends Filter {
    @Override
    public boolean accept(Object obj) {
        return ((LayoutNode) obj).getChildCount2() == 0;
    }
}
