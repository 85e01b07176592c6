package app.render.frame.xml;

import app.util.Itemset;
import app.xml.XmlData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One source image of a sprite sheet, named by its image resource id.
 */
public class XmlDataImage extends XmlData
{
  private int imageId;

  public static Itemset readImages(XmlPullParser parser)
    throws IOException, XmlPullParserException
  {
    return XmlData.readElements(parser, XmlDataImage::new, "images", "image", null, 8, 8);
  }

  @Override
  protected boolean readCommonAttribute(String name, String value)
  {
    if (name.compareTo("imageId") == 0) {
      imageId = Integer.parseInt(value);
      return true;
    }
    return super.readCommonAttribute(name, value);
  }

  /**
   * Layout: the count, then one image id per image.
   */
  public static int[] encodeImages(XmlDataImage[] images)
  {
    int[] encoded = new int[images.length + 1];
    encoded[0] = images.length;
    for (int i = 0; i < images.length; i++) {
      encoded[i + 1] = images[i].imageId;
    }
    return encoded;
  }
}
