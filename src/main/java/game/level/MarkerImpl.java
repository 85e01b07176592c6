/*
 * Empty implementation of the Marker interface, adding no members.
 */
package game.level;

import game.util.Marker;

public class MarkerImpl implements Marker
{
}
