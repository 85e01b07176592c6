package com.game.engine.param;

import app.game.engine.action.Action;
import app.scene.LayoutNode;
import game.level.CompositeNode;

/**
 * Creation parameters of a node: the attached data, content and payload node, the action code
 * sent when it is used, and the listener told about it.
 */
public abstract class NodeParams extends Action {
    public Object data;
    public Object content;
    public CompositeNode node;
    public LayoutNode payload;
    private int actionCode = -1;
    private Object listener;

    protected NodeParams() {
    }

    protected NodeParams(NodeParams other) {
        this.data = other.data;
        this.content = other.content;
        this.node = other.node;
        this.payload = other.payload;
        this.actionCode = other.actionCode;
        this.listener = other.listener;
    }

    public abstract Object copy();

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
    }

    public int getActionCode() {
        return actionCode;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public Object getListener() {
        return listener;
    }
}
