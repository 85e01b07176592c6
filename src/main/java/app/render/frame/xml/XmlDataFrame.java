package app.render.frame.xml;

import app.util.Itemset;
import app.xml.XmlData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One frame: the image regions drawn for it, each at its own position.
 */
public class XmlDataFrame extends XmlData
{
  private XmlDataDrawRegion[] drawRegions;

  public static XmlDataFrame[] readFrames(XmlPullParser parser, XmlDataRegion[] regions)
    throws IOException, XmlPullParserException
  {
    Itemset list = XmlData.readElements(parser, XmlDataFrame::new, "frames", "frame", regions, 64, 64);
    XmlDataFrame[] frames = new XmlDataFrame[list.size()];
    list.copyInto(frames);
    return frames;
  }

  /**
   * Reads the frame's attributes, then its draw_region children up to the frame's end tag.
   */
  @Override
  public void parse(XmlPullParser parser, Object data)
    throws IOException, XmlPullParserException
  {
    super.parse(parser, data);
    Itemset list = XmlDataDrawRegion.readDrawRegions(parser, (XmlDataRegion[])data);
    drawRegions = new XmlDataDrawRegion[list.size()];
    list.copyInto(drawRegions);
  }

  /**
   * Layout: the count, one offset per frame, then per frame the draw region count followed by
   * region index, x, y and anchor for each draw region.
   */
  public static int[] encodeFrames(XmlDataFrame[] frames)
  {
    int offset = frames.length + 1;
    int size = offset;
    for (int i = 0; i < frames.length; i++) {
      size += 1 + 4 * frames[i].drawRegions.length;
    }
    int[] encoded = new int[size];
    encoded[0] = frames.length;
    for (int i = 0; i < frames.length; i++) {
      XmlDataDrawRegion[] parts = frames[i].drawRegions;
      encoded[i + 1] = offset;
      encoded[offset++] = parts.length;
      for (int j = 0; j < parts.length; j++) {
        encoded[offset++] = parts[j].getRegion().getIndex();
        encoded[offset++] = parts[j].getDrawX();
        encoded[offset++] = parts[j].getDrawY();
        encoded[offset++] = parts[j].getAnchor();
      }
    }
    return encoded;
  }
}
