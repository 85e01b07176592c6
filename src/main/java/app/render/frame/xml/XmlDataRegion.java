/*
 * Reads region elements into rectangles cut from previously read images and packs them into an int
 * table. readRegions collects each region inside the regions element through XmlData.readElements,
 * handing on the image array that readAttributes expects as its data to resolve imgLabel.
 * encodeRegions then writes each region with its image's index, so images must be read before
 * regions.
 */
package app.render.frame.xml;

import app.data.Labels;
import app.util.Itemset;
import app.xml.XmlData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A rectangle of one image, found by the image's label.
 */
public class XmlDataRegion extends XmlData
{
  private XmlDataImage image;
  private int x;
  private int y;
  private int width;
  private int height;

  public static XmlDataRegion[] readRegions(XmlPullParser parser, XmlDataImage[] images)
    throws IOException, XmlPullParserException
  {
    Itemset list = XmlData.readElements(parser, XmlDataRegion::new, "regions", "region", images, 32, 32);
    XmlDataRegion[] regions = new XmlDataRegion[list.size()];
    list.copyInto(regions);
    return regions;
  }

  @Override
  public void readAttributes(XmlPullParser parser, Object data)
    throws IOException
  {
    // The data must be the image array passed to readRegions; labels are looked up in it.
    XmlDataImage[] images = (XmlDataImage[])data;
    for (int i = 0, n = parser.getAttributeCount(); i < n; i++) {
      String name = parser.getAttributeName(i);
      String value = parser.getAttributeValue(i);
      // Attributes the base class recognises are consumed first; any name other than the five
      // below is rejected.
      if (readCommonAttribute(name, value)) {
        continue;
      }
      if (name.compareTo("imgLabel") == 0) {
        // A result of -1 means no image carries this label.
        int index = Labels.indexOf(images, value, 0);
        if (index == -1) {
          throw new IOException("XmlDataRegion.read(): Invalid image label - " + value);
        }
        image = images[index];
      }
      else if (name.compareTo("x") == 0) {
        x = Integer.parseInt(value);
      }
      else if (name.compareTo("y") == 0) {
        y = Integer.parseInt(value);
      }
      else if (name.compareTo("width") == 0) {
        width = Integer.parseInt(value);
      }
      else if (name.compareTo("height") == 0) {
        height = Integer.parseInt(value);
      }
      else {
        throw new IllegalArgumentException("XmlDataRegion.read(): Invalid attribute in XML: " + name);
      }
    }
    // A region with no imgLabel has no image, which encodeRegions needs for the image index.
    if (image == null) {
      throw new IllegalArgumentException("XmlDataRegion.read(): No image specified!");
    }
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * Layout: the count, then per region the image index, x, y, width and height.
   */
  public static int[] encodeRegions(XmlDataRegion[] regions)
  {
    // Five ints per region after the count: two regions give 1 + 10 = 11 ints, with region i
    // starting at 1 + 5i.
    int[] encoded = new int[1 + 5 * regions.length];
    encoded[0] = regions.length;
    for (int i = 0, offset = 1; i < regions.length; i++, offset += 5) {
      XmlDataRegion region = regions[i];
      encoded[offset] = region.image.getIndex();
      encoded[offset + 1] = region.x;
      encoded[offset + 2] = region.y;
      encoded[offset + 3] = region.width;
      encoded[offset + 4] = region.height;
    }
    return encoded;
  }
}
