/*
 * Image sprite holding one int for the render system: -1 while hidden, otherwise the index
 * computed in applyFlag.
 */
package app.render.gl;

import app.morph.BaseRenderer;
import app.morph.ImageSprite;
import ints.batch.IntChannel;

public class IndexedTarget extends ImageSprite implements IntChannel {
    public int index = -1;


    IndexedTarget(final BaseRenderer gs) {
        super(gs);
    }

    @Override
    public void setValue(int index) {
        this.index = index;
    }

    @Override
    public final int getValue() {
        return index;
    }
}
