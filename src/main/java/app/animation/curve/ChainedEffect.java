/*
 * Builds keyed effects whose curves are set in code rather than loaded, with one effect added to
 * the scene per target pair.
 */
package app.animation.curve;

import app.scene.SceneBase;

public class ChainedEffect extends KeyedEffect {
    public ChainedEffect(int targetKind, int targetIndex, int event, String property, int trackKind, CurveBase[] controlPoints, int[] keyIndices) {
        super(targetKind, targetIndex, -1, null, trackKind, keyIndices);
        this.setNodes(controlPoints);
    }

    /**
     * Reads targets as (kind, index) pairs, so a length of 5 makes two chains and ignores the last
     * entry. Every chain shares the same controlPoints array and takes keyIndices[i], so
     * keyIndices needs one row per pair.
     */
    public static void createChains(SceneBase scene, int[] targets, int trackKind, CurveBase[] controlPoints, int[][] keyIndices) {
        int pairs = targets.length / 2;
        int targetIdx = 0;
        for (int i = 0; i < pairs; ++i) {
            ChainedEffect chain = new ChainedEffect(targets[targetIdx + 0], targets[targetIdx + 1], -1, null, trackKind, controlPoints, keyIndices[i]);
            scene.addActor(chain);
            targetIdx += 2;
        }
    }
}
