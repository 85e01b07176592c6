/*
 * Callback that receives two node containers when a pair changes.
 */
package app.scene2;

import app.scene.NodeContainer;

public interface PairListener {
    void onPairChanged(final NodeContainer p0, final NodeContainer p1);
}
