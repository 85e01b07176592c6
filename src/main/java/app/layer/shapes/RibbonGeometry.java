/*
 * Builds a jittered ribbon mesh between a start and a control point into fixed-size vertex,
 * texture coordinate and index arrays. When measured, it reads positions from vertex attribute 1
 * into the vertex array, rebuilds the geometry and writes the positions back. buildRibbon cuts the
 * span into segments, and each segment becomes three pieces: a cap before its start, the middle,
 * and a cap past its end. Each piece is two crossed quads. Unused segment slots are then filled
 * with repeated quads.
 */
package app.layer.shapes;

import app.morph.MorphNode;
import app.morph.VertexAttribArray;
import app.render.ColorUtil;
import app.render.frame.PointList;
import app.render.frame.PointSource;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.scene.SceneBase;

public class RibbonGeometry extends MorphNode {

    /**
     * Shared by every instance. buildRibbon overwrites them on each call, and its filler loop
     * reuses the last end-point and width values.
     */
    private static final Vector3 scratchPos = new Vector3();
    private static final Vector3 scratchDir = new Vector3();
    private static final Vector3 scratchLeft = new Vector3();
    private static final Vector3 scratchTangent = new Vector3();
    private static final Vector3 scratchNormal = new Vector3();
    private static final Vector3 scratchRight = new Vector3();
    private static final Vector3 scratchStartPt = new Vector3();
    private static final Vector3 scratchEndPt = new Vector3();

    private float[] vertices;
    private float[] normals;
    private short[] indices;
    private float thickness;
    private float depth;
    private PointSource projection;
    private Vector3 startPoint;
    private Vector3 controlPoint;
    private Vector3 endPoint;

    public RibbonGeometry(SceneBase scene, int vertexCount, int indexCount) {
        super(scene, vertexCount, indexCount, 1);
        this.startPoint = new Vector3();
        this.controlPoint = new Vector3();
        this.endPoint = new Vector3();
    }

    @Override
    protected Bounds createClipBounds(Bounds start, Bounds end) {
        end.clear();
        end.includeCurve(this.startPoint, this.controlPoint, this.endPoint, this.depth);
        return end;
    }

    @Override
    protected int computeMeasuredSize(int value) {
        // The array is read, rebuilt in place and written back with the same count, one third of
        // its length. MAX_VALUE is returned whatever value is passed.
        VertexAttribArray arr = this.getState().getAttrib(1);
        float[] buf = this.vertices;
        int count = buf.length / 3;
        arr.readFloats(buf, 0, count);
        this.rebuildGeometry();
        arr.writeFloats(0, buf, 0, count);
        return Integer.MAX_VALUE;
    }

    @Override
    protected boolean hasMeasurer() {
        return true;
    }

    /**
     * Writes two triangles for one quad whose four vertices start at base, (base+2, base, base+1)
     * and (base+2, base+1, base+3), and returns the next free offset.
     */
    protected int fillIndices(short[] dest, int offset, int base) {
        int i1 = base + 1;
        int i2 = base + 2;
        int i3 = base + 3;
        dest[offset++] = (short) i2;
        dest[offset++] = (short) base;
        dest[offset++] = (short) i1;
        dest[offset++] = (short) i2;
        dest[offset++] = (short) i1;
        dest[offset++] = (short) i3;
        return offset;
    }

    /**
     * Writes four vertices, twelve floats, in the order a-n, a+n, b-n, b+n. That order matches the
     * numbering fillIndices assumes.
     */
    protected int fillPositions(float[] dest, int offset, Vector3 a, Vector3 b, Vector3 n) {
        dest[offset++] = a.x - n.x;
        dest[offset++] = a.y - n.y;
        dest[offset++] = a.z - n.z;
        dest[offset++] = a.x + n.x;
        dest[offset++] = a.y + n.y;
        dest[offset++] = a.z + n.z;
        dest[offset++] = b.x - n.x;
        dest[offset++] = b.y - n.y;
        dest[offset++] = b.z - n.z;
        dest[offset++] = b.x + n.x;
        dest[offset++] = b.y + n.y;
        dest[offset++] = b.z + n.z;
        return offset;
    }

    /**
     * Writes four (u, v) pairs in the same vertex order as fillPositions: u0 at the a end, u1 at
     * the b end, v0 on the minus side and v1 on the plus side.
     */
    protected int fillNormals(float[] dest, int offset, float u0, float u1, float v0, float v1) {
        dest[offset++] = u0;
        dest[offset++] = v0;
        dest[offset++] = u0;
        dest[offset++] = v1;
        dest[offset++] = u1;
        dest[offset++] = v0;
        dest[offset++] = u1;
        dest[offset++] = v1;
        return offset;
    }

    protected void rebuildGeometry() {
        this.buildRibbon(this.startPoint, this.controlPoint, this.endPoint, this.thickness,
                this.depth, this.projection, this.vertices, this.normals, this.indices);
    }

    protected void buildRibbon(Vector3 startPoint, Vector3 controlPoint, Vector3 endPoint,
                               float thickness, float depth, PointSource source,
                               float[] vertices, float[] normals, short[] indices) {
        PointList points = source.getPoints();
        // u spans the first point's x extent and v its y extent. The start cap maps to
        // uMin..uCenter, the tail cap to uCenter..uMax, and the middle piece to the single column
        // uCenter.
        float uMin = points.xAt(0);
        float uMax = points.maxXAt(0);
        float uCenter = (uMin + uMax) / 2.0F;
        float vMin = points.yAt(0);
        float vMax = points.maxYAt(0);

        Vector3 delta = scratchPos;
        Vector3 segStart = scratchDir;
        Vector3 segEnd = scratchLeft;
        Vector3 segDir = scratchTangent;
        Vector3 normal3 = scratchNormal;
        Vector3 normal4 = scratchRight;
        Vector3 edge0 = scratchStartPt;
        Vector3 edge1 = scratchEndPt;

        delta.setDifference(controlPoint, startPoint);
        // Only the vertical part of the span sets the count; e.g. length 10 and thickness 3 give
        // ceil(3.33) = 4 segments, before the cap.
        float length = Math.abs(delta.y);
        // Slot capacity, e.g. 720 floats gives 240 vertices, which gives 10 slots. segmentCount is
        // capped at this capacity.
        int maxTotalSegments = vertices.length / 3 / 24;
        int segmentCount;
        if (length == 0.0F) {
            segmentCount = 1;
        } else {
            segmentCount = (int) Math.ceil(length / thickness);
        }
        segmentCount = Math.min(segmentCount, maxTotalSegments);

        int stepCount = segmentCount + 1;
        // totalSteps equals segmentCount, so segment seg covers fractions seg/segmentCount to
        // (seg+1)/segmentCount of delta; with 4 segments the second runs from 0.25 to 0.5.
        float totalSteps = stepCount - 1;
        float jitterX = 0.0F;
        float jitterZ = 0.0F;
        int vertexOffset = 0;
        int normalOffset = 0;
        int indexOffset = 0;

        // Each segment uses 24 vertices: three pieces along the segment, each as two crossed quads.
        for (int seg = 0; seg < segmentCount; seg++) {
            segStart.setFrom(startPoint);
            segStart.addScaled(delta, seg / totalSteps);
            segEnd.setFrom(startPoint);
            segEnd.addScaled(delta, (seg + 1) / totalSteps);
            // Each start takes the jitter given to the previous segment's end, so segments meet.
            // The first start has no jitter, and the last end is left unjittered, so the ribbon
            // ends on controlPoint.
            segStart.x += jitterX;
            segStart.z += jitterZ;
            if (seg < segmentCount - 1) {
                jitterX = ColorUtil.randomSigned() * depth;
                jitterZ = ColorUtil.randomSigned() * depth;
                segEnd.x += jitterX;
                segEnd.z += jitterZ;
            }

            segDir.setDifference(segEnd, segStart);
            float widthHalf = depth / 2.0F;
            // endPoint serves as a direction here. The first width vector is perpendicular to both
            // it and the segment, scaled to half of depth.
            normal3.cross(segDir, endPoint);
            normal3.normalize();
            normal3.scale(widthHalf);
            // The cap length is a fraction of the segment, at most 0.5. E.g. depth 2 over a
            // segment of length 8 gives 0.25, so each cap reaches 0.125 of the segment, 1 unit,
            // beyond the segment's end.
            float segEndFrac = Math.min(depth / segDir.length(), 0.5F);
            edge0.setFrom(segStart);
            edge0.addScaled(segDir, -segEndFrac / 2.0F);
            edge1.setFrom(segStart);
            edge1.addScaled(segDir, 0.0F);

            int vBase = seg * 24;
            float tailScale = segEndFrac / 2.0F + 1.0F;

            int positionIndex = fillPositions(vertices, vertexOffset, edge0, edge1, normal3);
            int uvIndex = fillNormals(normals, normalOffset, uMin, uCenter, vMin, vMax);
            int elementIndex = fillIndices(indices, indexOffset, vBase);

            // Perpendicular to both the segment and the first width vector, so the two quads of
            // each piece cross at right angles around the segment.
            normal4.cross(segDir, normal3);
            normal4.normalize();
            normal4.scale(widthHalf);
            positionIndex = fillPositions(vertices, positionIndex, edge0, edge1, normal4);
            uvIndex = fillNormals(normals, uvIndex, uMin, uCenter, vMin, vMax);
            vBase += 4;
            elementIndex = fillIndices(indices, elementIndex, vBase);

            edge0.setFrom(segStart);
            edge0.addScaled(segDir, 0.0F);
            edge1.setFrom(segStart);
            edge1.addScaled(segDir, 1.0F);
            positionIndex = fillPositions(vertices, positionIndex, edge0, edge1, normal3);
            uvIndex = fillNormals(normals, uvIndex, uCenter, uCenter, vMin, vMax);
            vBase += 4;
            elementIndex = fillIndices(indices, elementIndex, vBase);

            positionIndex = fillPositions(vertices, positionIndex, edge0, edge1, normal4);
            uvIndex = fillNormals(normals, uvIndex, uCenter, uCenter, vMin, vMax);
            vBase += 4;
            elementIndex = fillIndices(indices, elementIndex, vBase);

            // The tail cap runs from the segment end to half of segEndFrac past it.
            edge0.setFrom(segStart);
            edge0.addScaled(segDir, 1.0F);
            edge1.setFrom(segStart);
            edge1.addScaled(segDir, tailScale);
            positionIndex = fillPositions(vertices, positionIndex, edge0, edge1, normal3);
            uvIndex = fillNormals(normals, uvIndex, uCenter, uMax, vMin, vMax);
            vBase += 4;
            elementIndex = fillIndices(indices, elementIndex, vBase);

            vertexOffset = fillPositions(vertices, positionIndex, edge0, edge1, normal4);
            normalOffset = fillNormals(normals, uvIndex, uCenter, uMax, vMin, vMax);
            indexOffset = fillIndices(indices, elementIndex, vBase + 4);
        }

        // Fill the remaining segment slots with copies of the last quads.
        for (int seg = segmentCount; seg < maxTotalSegments; seg++) {
            int vBase = seg * 24;
            for (int k = 0; k < 3; k++) {
                int positionIndex = fillPositions(vertices, vertexOffset, edge0, edge1, normal3);
                int uvIndex = fillNormals(normals, normalOffset, uMin, uCenter, vMin, vMax);
                int elementIndex = fillIndices(indices, indexOffset, vBase);
                vertexOffset = fillPositions(vertices, positionIndex, edge0, edge1, normal4);
                normalOffset = fillNormals(normals, uvIndex, uMin, uCenter, vMin, vMax);
                vBase += 4;
                indexOffset = fillIndices(indices, elementIndex, vBase);
            }
        }
    }
}
