package com.game.engine.event;

public interface ElementListener {
}
