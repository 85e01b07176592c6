package app.morph;

import app.render.frame.FrameData;
import app.render.geom.Bounds;
import app.render.geom.Vec4;

/**
 * The parts of a mesh before a MorphNode takes them: vertex arrays, one triangle list and its
 * effect node. The factories build the shapes: round ones by turning a profile of (radius,
 * height) points around the y axis, boxes face by face. An inward mesh (inward != 0) faces its
 * inside, as skies do: the triangles are wound the other way and the normals point in.
 */
public class MeshParams {
    public VertexAttribArray positions;
    public VertexAttribArray normals;
    public VertexAttribArray colors;
    public VertexAttribArray[] uvUnits;
    public StripDraw[] draws;
    public EffectNode[] effects;

    private MeshParams() {
    }

    /** A sphere; rings of 0 or less gives segments / 2 rings. */
    public static MeshParams create(BaseRenderer renderer, float radius, int segments, int inward,
                                    boolean withNormals, boolean withUvs, int rings) {
        int n = rings > 0 ? rings : Math.max(2, segments / 2);
        float[] r = new float[n + 1];
        float[] y = new float[n + 1];
        for (int j = 0; j <= n; j++) {
            double a = Math.PI * j / n - Math.PI / 2;
            r[j] = (float) (radius * Math.cos(a));
            y[j] = (float) (radius * Math.sin(a));
        }
        return lathe(renderer, r, y, segments, inward, withNormals, withUvs);
    }

    public static MeshParams createDefault(BaseRenderer renderer, int radius, int segments, int inward,
                                           boolean withNormals, boolean withUvs, int rings) {
        return create(renderer, radius, segments, inward, withNormals, withUvs, rings);
    }

    /** A closed cylinder centred on the origin. */
    public static MeshParams createPrism(BaseRenderer renderer, float height, float radius, int segments,
                                         int inward, boolean withNormals) {
        float h = height / 2;
        return lathe(renderer, new float[] {0, radius, radius, radius, radius, 0},
                new float[] {-h, -h, -h, h, h, h}, segments, inward, withNormals, false);
    }

    /** A cone with its apex at the given height over the base; height 0 gives a flat disc. */
    public static MeshParams createRadial(BaseRenderer renderer, float radius, int segments, int inward,
                                          boolean withNormals, boolean withUvs, float height) {
        return lathe(renderer, new float[] {radius, 0}, new float[] {0, height}, segments, inward,
                withNormals, withUvs);
    }

    /**
     * A dome: the profile is the part arc (in turns) of an ellipse with the given half axes,
     * starting at the horizon; 0.25 rises to the top.
     */
    public static MeshParams fromPoint(BaseRenderer renderer, float width, float height, int segments,
                                       int inward, boolean withNormals, boolean withUvs, float arc) {
        int n = Math.max(2, segments / 2);
        float[] r = new float[n + 1];
        float[] y = new float[n + 1];
        for (int j = 0; j <= n; j++) {
            double a = 2 * Math.PI * arc * j / n;
            r[j] = (float) (width * Math.cos(a));
            y[j] = (float) (height * Math.sin(a));
        }
        return lathe(renderer, r, y, segments, inward, withNormals, withUvs);
    }

    /**
     * A box over the bounds. Face k of the mesh is face faces[k] of the box (2 * axis, +1 on the
     * max side: 0 is -x, 3 is +y, 5 is +z) and takes the image part uvRects[k] (left, top, right,
     * bottom), its top edge up on the sides and towards -z on the top and bottom.
     */
    public static MeshParams fromPath(BaseRenderer renderer, Bounds box, int[] faces, Vec4[] uvRects,
                                      int inward, boolean withNormals, boolean withUvs) {
        float[] min = {box.minX, box.minY, box.minZ};
        float[] max = {box.maxX, box.maxY, box.maxZ};
        int count = faces.length;
        float[] pos = new float[count * 12];
        float[] nrm = new float[count * 12];
        float[] uv = new float[count * 8];
        short[] index = new short[count * 6];
        for (int k = 0; k < count; k++) {
            int axis = faces[k] >> 1;
            float sign = (faces[k] & 1) != 0 ? 1 : -1;
            float[] n = new float[3];
            n[axis] = sign;
            // v runs up the sides, and towards +z on the bottom, -z on the top; u = n x v.
            float[] v = new float[3];
            if (axis == 1)
                v[2] = -sign;
            else
                v[1] = 1;
            float[] u = {n[1] * v[2] - n[2] * v[1], n[2] * v[0] - n[0] * v[2], n[0] * v[1] - n[1] * v[0]};
            Vec4 rect = uvRects[k];
            for (int c = 0; c < 4; c++) {
                int s = c == 1 || c == 2 ? 1 : 0;
                int t = c >> 1;
                for (int i = 0; i < 3; i++) {
                    float w = i == axis ? (sign > 0 ? 1 : 0) : (u[i] * (s - 0.5f) + v[i] * (t - 0.5f) + 0.5f);
                    pos[k * 12 + c * 3 + i] = min[i] + w * (max[i] - min[i]);
                    nrm[k * 12 + c * 3 + i] = inward != 0 ? -n[i] : n[i];
                }
                uv[k * 8 + c * 2] = rect.x + s * (rect.z - rect.x);
                uv[k * 8 + c * 2 + 1] = rect.w + t * (rect.y - rect.w);
            }
            addQuad(index, k * 6, k * 4, k * 4 + 1, k * 4 + 2, k * 4 + 3, inward);
        }
        return build(renderer, pos, withNormals ? nrm : null, withUvs ? uv : null, 3, index, null);
    }

    /**
     * A mesh of the given vertex arrays: positions 3 and normals 3 per vertex, uvs 2 per vertex
     * for the frame; an array may be null. The indices are drawn as primitives of primType.
     */
    public static MeshParams createFromArrays(BaseRenderer renderer, Object positions, Object normals,
                                              Object uvs, int primType, short[] indices, FrameData frame) {
        return build(renderer, positions, normals, uvs, primType, indices, frame);
    }

    private static MeshParams build(BaseRenderer renderer, Object positions, Object normals, Object uvs,
                                    int primType, short[] indices, FrameData frame) {
        MeshParams params = new MeshParams();
        params.positions = renderer.createTextureFromData(1, positions, 3, null);
        if (normals != null)
            params.normals = renderer.createTextureFromData(2, normals, 3, null);
        if (uvs != null)
            params.uvUnits = new VertexAttribArray[] {renderer.createTextureFromData(5, uvs, 2, null)};
        params.draws = new StripDraw[] {renderer.createStripDraw(primType, indices, null)};
        EffectNode effect = renderer.prepareBuffer(1);
        if (frame != null)
            effect.addEffect(frame);
        params.effects = new EffectNode[] {effect};
        return params;
    }

    /**
     * Turns the profile around the y axis: a ring of segments + 1 vertices per profile point (the
     * seam is doubled for the uvs), u around and v along the profile.
     */
    private static MeshParams lathe(BaseRenderer renderer, float[] r, float[] y, int segments, int inward,
                                    boolean withNormals, boolean withUvs) {
        int points = r.length;
        int ring = segments + 1;
        float[] pos = new float[ring * points * 3];
        float[] nrm = new float[ring * points * 3];
        float[] uv = new float[ring * points * 2];
        for (int j = 0; j < points; j++) {
            // The profile normal comes from the neighbours, skipping a doubled point so that
            // edges stay sharp.
            int prev = j > 0 && (r[j - 1] != r[j] || y[j - 1] != y[j]) ? j - 1 : j;
            int next = j < points - 1 && (r[j + 1] != r[j] || y[j + 1] != y[j]) ? j + 1 : j;
            float nr = y[next] - y[prev];
            float ny = r[prev] - r[next];
            float len = (float) Math.sqrt(nr * nr + ny * ny);
            if (len > 0) {
                nr /= len;
                ny /= len;
            }
            if (inward != 0) {
                nr = -nr;
                ny = -ny;
            }
            for (int i = 0; i < ring; i++) {
                double a = 2 * Math.PI * i / segments;
                float cos = (float) Math.cos(a);
                float sin = (float) Math.sin(a);
                int v = j * ring + i;
                pos[v * 3] = r[j] * cos;
                pos[v * 3 + 1] = y[j];
                pos[v * 3 + 2] = r[j] * sin;
                nrm[v * 3] = nr * cos;
                nrm[v * 3 + 1] = ny;
                nrm[v * 3 + 2] = nr * sin;
                uv[v * 2] = (float) i / segments;
                uv[v * 2 + 1] = (float) j / (points - 1);
            }
        }
        short[] index = new short[segments * (points - 1) * 6];
        int at = 0;
        for (int j = 0; j < points - 1; j++) {
            for (int i = 0; i < segments; i++, at += 6) {
                int v = j * ring + i;
                addQuad(index, at, v, v + 1, v + ring + 1, v + ring, inward);
            }
        }
        return build(renderer, pos, withNormals ? nrm : null, withUvs ? uv : null, 3, index, null);
    }

    /**
     * Two triangles of the quad a b c d, which the outside sees counter-clockwise in the order
     * a d b, b d c (a, b along the ring or the face's u, d over a).
     */
    private static void addQuad(short[] index, int at, int a, int b, int c, int d, int inward) {
        int[] order = inward != 0 ? new int[] {a, b, d, b, c, d} : new int[] {a, d, b, b, d, c};
        for (int i = 0; i < 6; i++)
            index[at + i] = (short) order[i];
    }
}
