/*
 * Maps node attribute bits to vertex-batch flag bits. The two entry points differ only in their
 * starting value: 0 or 16.
 */
package app.render.quad;

public abstract class VertexFlags
{
    public static int buildFlags(final int attributes, final boolean filter, int flags) {
        final int interleaving = attributes & 0x4;
        // The check reduces to: attribute bit 0x4 is set or filter is true.
        if (interleaving != 0 || (interleaving == 0 && filter)) {
            flags |= 0x2;
        }
        if ((attributes & 0x80) != 0x0) {
            flags |= 0x40;
        }
        if ((attributes & 0x100) != 0x0) {
            flags |= 0x20;
        }
        if ((attributes & 0x20) != 0x0) {
            flags |= 0x80;
        }
        // For example, attributes 0x84 without the filter passed through flagsWithOffset give 16 |
        // 0x2 | 0x40, which is 0x52.
        return flags;
    }

    public static int flagsPlain(final int attributes, final boolean filter) {
        return buildFlags(attributes, filter, 0);
    }

    public static int flagsWithOffset(final int attributes, final boolean filter) {
        return buildFlags(attributes, filter, 16);
    }
}
