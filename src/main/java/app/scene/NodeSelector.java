/*
 * Tracks a group of layout nodes and listens to their state changes to limit how many are active
 * at once. A node's state is its layout index, and states 2 and 3 count as active. add registers
 * the selector on the node, and in mode 1 the first node added is activated. onStateChanged keeps
 * activeCount current and, unless mode is 2, deactivates every other active node when one becomes
 * active. In mode 1, canChangeState refuses to let the last active node leave the active states.
 */
package app.scene;

import app.util.Itemset;
import app.base.engine.state.StateHolder;
import app.base.engine.state.StateListener;

public class NodeSelector implements StateListener {
    private Itemset items;
    private int index, activeCount;
    private final int mode;
    private boolean updating;

    public NodeSelector(int mode, int cap, int tz) {
        this.mode = mode;
        this.items = new Itemset(cap, tz);
        // Starts with no selected position.
        setIndex(-1);
    }

    protected static boolean isActiveState(int v) {
        // States 2 and 3 count as active; both are counted in activeCount.
        return (v == 2
                || v == 3);
    }

    public void add(LayoutNode n) {
        items.add(n);
        n.addAttachment(this);
        // In mode 1 the group keeps one active node, so the first node added is activated at once.
        if (mode == 1) {
            int ne = size();
            if (ne == 1) {
                setActiveAt(0, true);
            }
        }
    }

    public final LayoutNode get(int index) {
        return (LayoutNode) items.get(index);
    }

    public final int indexOf(LayoutNode n) {
        return items.indexOf(n, 0);
    }

    public final int size() {
        return items.size();
    }

    public final int getMode() {
        return mode;
    }

    @Override
    public void onStateChanged(StateHolder all, int oldState, int nextState) {
        LayoutNode n = (LayoutNode) all;
        int index = indexOf(n);
        if (index != -1) {
            if (oldState != nextState) {
                boolean isActiveState = isActiveState(nextState);
                if (!updating) {
                    setIndex(index);
                }
                // Only crossings of the active boundary change the count. A move from 2 to 3
                // leaves it as it is.
                if (isActiveState && !isActiveState(oldState)) {
                    activeCount++;
                } else if (!isActiveState && isActiveState(oldState)) {
                    activeCount--;
                }
                if (isActiveState
                        && mode != 2) {
                    int ne = size();
                    // Each setActiveAt below may call back into onStateChanged for another node.
                    // The flag keeps those callbacks from moving the selected index away from the
                    // node that just became active.
                    updating = true;
                    for (int i = 0; i < ne; i++) {
                        if (i != index
                                && isActiveAt(i)) {
                            setActiveAt(i, false);
                        }
                    }
                    updating = false;
                }
            }
        }
    }

    public final boolean isActiveAt(int index) {
        LayoutNode n = get(index);
        int v = n.getLayoutIndex();
        return isActiveState(v);
    }

    public void clearAt(int index) {
        LayoutNode n = (LayoutNode) items.removeAt(index);
        n.removeAttachment(this);
    }

    public void setActiveAt(int index, boolean e) {
        LayoutNode n = get(index);
        boolean b1 = isActiveAt(index);
        if (e != b1) {
            // Activating writes state 3 and deactivating writes 0. Nothing is written when the
            // node is already on the wanted side, so a node in state 2 stays in state 2.
            n.setLayoutIndex(e ? 3 : 0);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean canChangeState(StateHolder all, int oldState, int nextState) {
        // For example, with activeCount at 1, a move from 3 to 0 is refused, while with
        // activeCount at 2 it is allowed. Entering an active state is always allowed, and modes
        // other than 1 allow every change.
        if (mode == 1) {
            boolean fail;
            boolean s1, s2;
            s1 = isActiveState(nextState);
            if (s1) {
                fail = false;
            } else {
                //we need more than one active node to exit
                s2 = isActiveState(oldState);
                // activeCount tracks states 2 and 3, so nodes in either state count toward this
                // limit.
                fail = (s2 && activeCount <= 1);
            }
            return !fail;
        }
        return true;
    }
}
