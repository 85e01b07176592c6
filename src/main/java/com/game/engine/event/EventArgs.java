/*
 * Event argument type with no state; ElementListener receives it with each event.
 */
package com.game.engine.event;

public class EventArgs {
}
