package app.render;

import java.util.Random;

import app.engine.framework.util.LaunchInfo;
import app.engine.render.table.Table;
import app.render.codec.MatrixCodec;
import app.render.format.ColorFormat;
import app.render.log.RenderLog;
import app.scroll.Color;

/**
 * Color packing (ARGB ints, channel 0 is blue and 3 is alpha), float math and the shared random
 * source of the engine.
 */
public final class ColorUtil
{
  public static final Color DEFAULT_COLOR = new Color();
  public static final float[] DEFAULT_VEC3 = {0f, 0f, 0f};
  public static final float[] DEFAULT_VEC4 = {0f, 0f, 0f, 0f};
  public static final float[] IDENTITY_QUAT = {0f, 0f, 0f, 1f};

  // M3G keyframe interpolation modes.
  private static final int SLERP = 177;
  private static final int STEP = 180;

  private static final ColorUtil instance = new ColorUtil();
  private static final Random random = new Random();
  private static final MatrixCodec codec = new MatrixCodec();
  private static final ColorFormat format = new ColorFormat();
  private static LaunchInfo launchInfo;

  private ColorUtil()
  {
  }

  public static ColorUtil getInstance()
  {
    return instance;
  }

  /** Opaque white. */
  public int getDefaultColor()
  {
    return 0xFFFFFFFF;
  }

  /** Keeps the launch options of the running app. */
  public static void apply(LaunchInfo info)
  {
    launchInfo = info;
  }

  public static RenderLog createLog()
  {
    return new RenderLog();
  }

  public static Table createTable()
  {
    return new Table();
  }

  public static MatrixCodec getDefaultCodec()
  {
    return codec;
  }

  public static ColorFormat getDefaultFormat()
  {
    return format;
  }

  public static int argb(int r, int g, int b, int a)
  {
    return (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
  }

  public static int rgb(int r, int g, int b)
  {
    return argb(r, g, b, 255);
  }

  /** Channel n of an ARGB color: 0 blue, 1 green, 2 red, 3 alpha. */
  public static int channel(int color, int n)
  {
    return (color >>> (n << 3)) & 255;
  }

  /** Blends the color channels of a toward b by t; alpha is kept from a. */
  public static int mix(int a, int b, float t)
  {
    return argb(lerp(channel(a, 2), channel(b, 2), t), lerp(channel(a, 1), channel(b, 1), t),
        lerp(channel(a, 0), channel(b, 0), t), channel(a, 3));
  }

  /** Adds delta to each color channel, clamped to 0..255. */
  public static int shade(int color, int delta)
  {
    return argb(clamp(channel(color, 2) + delta, 0, 255), clamp(channel(color, 1) + delta, 0, 255),
        clamp(channel(color, 0) + delta, 0, 255), channel(color, 3));
  }

  /** Multiplies each color channel by f, clamped to 0..255. */
  public static int scale(int color, float f)
  {
    return argb(clamp((int) (channel(color, 2) * f), 0, 255), clamp((int) (channel(color, 1) * f), 0, 255),
        clamp((int) (channel(color, 0) * f), 0, 255), channel(color, 3));
  }

  /** Floats per particle rotation: an angle, or for mode 2 an angle and an axis. */
  public static int componentsFor(int mode)
  {
    return mode == 2 ? 4 : 1;
  }

  /** Floats per particle texture entry: a u, v pair, or for mode 2 a rectangle. */
  public static int texComponents(int mode)
  {
    return mode == 2 ? 4 : 2;
  }

  public static int clamp(int v, int min, int max)
  {
    return v < min ? min : v > max ? max : v;
  }

  public static float clamp(float v, float min, float max)
  {
    return v < min ? min : v > max ? max : v;
  }

  public static float lerp(float a, float b, float t)
  {
    return a + (b - a) * t;
  }

  public static int lerp(int a, int b, float t)
  {
    return Math.round(a + (b - a) * t);
  }

  public static int lerpInt(int a, int b, float t)
  {
    return lerp(a, b, t);
  }

  /** The step index of value in a range that starts at min, clamped to the range. */
  public static int toStep(int value, int min, int max)
  {
    return clamp(value, min, max) - min;
  }

  /** The view angle, kept within the limit; a view with no angle of its own (0) takes the limit. */
  public static float limit(float limit, float angle)
  {
    return angle > 0 ? Math.min(limit, angle) : limit;
  }

  /** Wraps v into [min, max). */
  public static float wrap(float v, float min, float max)
  {
    float range = max - min;
    float r = (v - min) % range;
    return (r < 0 ? r + range : r) + min;
  }

  /** max - min of the three values. */
  public static float extent(float a, float b, float c)
  {
    return Math.max(a, Math.max(b, c)) - Math.min(a, Math.min(b, c));
  }

  public static float diagonal(float x, float y)
  {
    return (float) Math.sqrt(x * x + y * y);
  }

  /** The angle whose tangent is x / y. */
  public static float angle(float x, float y)
  {
    return (float) Math.atan2(x, y);
  }

  /** The angle of a unit direction from its cosine. */
  public static float toAngle(float cos)
  {
    return acos(clamp(cos, -1f, 1f));
  }

  /** The field of view across the wider side, for a field of view fov on the side scaled by aspect. */
  public static float fitScale(float fov, float aspect)
  {
    return (float) (2 * Math.atan(Math.tan(fov / 2) * aspect));
  }

  /** Rounds a frame duration in milliseconds. */
  public static int toFrameCount(float ms)
  {
    return Math.round(ms);
  }

  public static float acos(float v)
  {
    return (float) Math.acos(v);
  }

  public static float asin(float v)
  {
    return (float) Math.asin(v);
  }

  public static float atan2(float y, float x)
  {
    return (float) Math.atan2(y, x);
  }

  public static float pow(float a, float b)
  {
    return (float) Math.pow(a, b);
  }

  /** An orientation of angle and axis rotates nothing when either is zero. */
  public static boolean isNoRotation(float[] q)
  {
    return q[0] == 0f || (q[1] == 0f && q[2] == 0f && q[3] == 0f);
  }

  /** Sets a 4x4 matrix to identity. */
  public static void setIdentity(float[] m)
  {
    for (int i = 0; i < 16; i++)
      m[i] = (i % 5 == 0) ? 1f : 0f;
  }

  /**
   * Blends n floats of a and b by t into out: STEP keeps a, SLERP on quaternions follows the
   * sphere, any other mode is linear.
   */
  public static void interpolate(int mode, int n, float t, float[] a, int ai, float[] b, int bi, float[] out, int oi)
  {
    float s = 1f - t, u = t;
    if (mode == STEP) {
      System.arraycopy(a, ai, out, oi, n);
      return;
    }
    if (mode == SLERP && n == 4) {
      float dot = a[ai] * b[bi] + a[ai + 1] * b[bi + 1] + a[ai + 2] * b[bi + 2] + a[ai + 3] * b[bi + 3];
      float sign = dot < 0 ? -1f : 1f;
      dot = Math.abs(dot);
      if (dot < 0.9995f) {
        float th = (float) Math.acos(dot), sin = (float) Math.sin(th);
        s = (float) Math.sin((1 - t) * th) / sin;
        u = (float) Math.sin(t * th) / sin;
      }
      u *= sign;
    }
    for (int i = 0; i < n; i++)
      out[oi + i] = a[ai + i] * s + b[bi + i] * u;
  }

  public static float random()
  {
    return random.nextFloat();
  }

  public static float nextFloat()
  {
    return random.nextFloat();
  }

  /** A value in [0, 1). */
  public static float randomUnit()
  {
    return random.nextFloat();
  }

  /** A value in [-1, 1). */
  public static float randomSigned()
  {
    return random.nextFloat() * 2f - 1f;
  }

  public static int randomInt(int n)
  {
    return random.nextInt(n);
  }

  public static int randomIndex(int n)
  {
    return random.nextInt(n);
  }
}
