/*
 * Adds per-key float samples to the key ring, stored flat with stride floats per key, so key k
 * occupies samples[k*stride] to samples[k*stride+stride-1]. evaluate takes a segment and a time
 * and writes an output sample. It either copies one key's sample or hands two neighbouring samples
 * to ColorUtil.interpolate together with the curve's period.
 */
package app.animation.curve;

import entity.loader.ObjectEntityLoader;
import app.render.ColorUtil;
import app.math.QuatMath;

import java.io.DataInput;
import java.io.IOException;

public class SampledCurve extends CurveBase {
    protected int stride;
    private float[] samples;

    public SampledCurve() {
        super(0);
    }

    /**
     * times must be non-empty, because limit is read from its last entry. values must hold at
     * least times.length * dim floats, or System.arraycopy throws.
     */
    public SampledCurve(int[] times, float[] values, int dim, int period) {
        this();
        int count = times.length;
        this.allocateSamples(count, dim);
        this.setData(times, values);
        this.setPeriod(period);
        this.setLimit(times[count - 1]);
    }

    // blends the sample at startIdx with the sample stored right after it
    private void blend(int startIdx, int endIdx, float t, float[] out) {
        int i = startIdx * this.stride;
        ColorUtil.interpolate(this.period, this.stride, t, this.samples, i, this.samples, i + this.stride, out, 0);
    }

    /**
     * blend is a time on the same scale as the key times. With keys at 0 and 10 and segment 0, a
     * blend of 4 gives a local fraction of 0.4, and times before t0 clamp to 0. On the last key,
     * or between two keys with equal times, one sample is copied instead.
     */
    void evaluate(int segment, float blend, float[] out) {
        int t0 = this.values[segment];
        int nextIdx;
        int t1;
        if (segment == this.lastIndex) {
            nextIdx = segment;
            t1 = t0;
        } else {
            nextIdx = this.nextIndex(segment);
            t1 = this.values[nextIdx];
        }
        int dt = t1 - t0;
        if (dt == 0) {
            this.getSample(nextIdx, out);
        } else {
            float local = (blend < (float)t0) ? 0.0f : (blend - (float)t0) / (float)dt;
            this.blend(segment, nextIdx, local, out);
        }
    }

    /**
     * out must have room for stride floats.
     */
    public void getSample(int index, float[] out) {
        int start = index * this.stride;
        System.arraycopy(this.samples, start, out, 0, this.stride);
    }

    public void allocateSamples(int size, int stride) {
        this.allocate(size);
        this.stride = stride;
        this.samples = new float[size * stride];
    }

    public void setData(int[] times, float[] values) {
        // Copies exactly as many entries as allocateSamples reserved, so allocateSamples must run
        // first.
        System.arraycopy(times, 0, this.values, 0, this.values.length);
        System.arraycopy(values, 0, this.samples, 0, this.samples.length);
    }

    @Override
    public void readFrom(DataInput in, ObjectEntityLoader loader) throws IOException {
        super.readFrom(in, loader);
        // 200 matches the value CurveBase passes to its own superclass constructor.
        loader.readEntry(200, this, in);
    }

    private static final float[] unitTable = QuatMath.createQuat();
}
