/*
 * An effect whose track kind comes from its event: event 3 gives kind 10, event 9 gives 11, and
 * any other event gives -1.
 */
package app.animation.curve;

public class SimpleEffect extends KeyedEffect {
    public SimpleEffect(int targetKind, int targetIndex, int event, String property, int[] keyIndices) {
        super(targetKind, targetIndex, event, property, SimpleEffect.mapKind(event), keyIndices);
    }

    public static int mapKind(int channelIndex) {
        switch (channelIndex) {
            case 3: {
                return 10;
            }
            case 9: {
                return 11;
            }
        }
        return -1;
    }
}
