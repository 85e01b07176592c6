package app.render.codec;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads 4x4 matrices (16 floats, row by row) from model files.
 */
public class MatrixCodec {
    private static final int LENGTH = 16;

    public int getLength() {
        return LENGTH;
    }

    public float[] readFloats(DataInput input) throws IOException {
        float[] values = new float[LENGTH];
        for (int i = 0; i < LENGTH; i++) {
            values[i] = input.readFloat();
        }
        return values;
    }

    /**
     * Divides length values from start by the homogeneous element at wIndex, so that it becomes 1.
     * A w of 0 or 1 leaves the values as they are.
     */
    public void applyDelta(float[] values, int wIndex, int start, int length) {
        float w = values[wIndex];
        if (w != 0.0F && w != 1.0F) {
            for (int i = start; i < start + length; i++) {
                values[i] /= w;
            }
        }
    }

    /**
     * How many values the matrix needs: 0 for the identity, 12 when the bottom row is 0, 0, 0, 1,
     * else 16.
     */
    public int countValues(float[] values) {
        boolean affine = values[12] == 0.0F && values[13] == 0.0F && values[14] == 0.0F && values[15] == 1.0F;
        if (!affine) {
            return LENGTH;
        }
        for (int i = 0; i < 12; i++) {
            if (values[i] != (i % 5 == 0 ? 1.0F : 0.0F)) {
                return 12;
            }
        }
        return 0;
    }
}
