/*
 * Reads a draw_region element, binds it to an earlier XmlDataRegion by label, and fixes where that
 * region is drawn. The position comes either from an anchor, which Orientation.computeIntRect
 * turns into coordinates over the region's size, or from explicit drawPosX and drawPosY values.
 * These two forms are exclusive. readAttributes only collects values; createRegion then validates
 * them and stores the result through setPlacement.
 */
package app.render.frame.xml;

import app.data.Labels;
import app.factory.ObjectFactory;
import app.graphics.geom.Point;
import app.scroll.Orientation;
import app.util.Itemset;
import app.xml.XmlData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlDataDrawRegion extends XmlData
{
  private XmlDataRegion region;
  
  private int anchor;
  private static final ObjectFactory FACTORY = new XmlDataDrawRegionFactory();
  
  private int drawX;
  
  private int drawY;
  
  /**
   * No enclosing element name is given, and the regions array becomes each instance's data
   * argument.
   */
  public static Itemset readDrawRegions(XmlPullParser parser, XmlDataRegion[] regions)
    throws IOException, XmlPullParserException
  {
    return XmlData.readElements(parser, FACTORY, null, "draw_region", regions, 8, 10);
  }
  
  @Override
  public void readAttributes(XmlPullParser parser, Object data)
    throws IOException
  {
    XmlDataRegion[] regions = (XmlDataRegion[])data;
    int attrCount = parser.getAttributeCount();
    int i = 0;
    // -1 means no anchor was given. Integer.MIN_VALUE marks a coordinate that was not given.
    int imgRegIndex = -1;
    int transform = 0;
    int drawPosX = Integer.MIN_VALUE;int drawPosY = Integer.MIN_VALUE;
    XmlDataRegion imgReg = null;
    
    while (i < attrCount) {
      String strAttrName = parser.getAttributeName(i);
      String strAttrValue = parser.getAttributeValue(i);
      
      // Attributes the base class accepts are consumed there and skipped here.
      if (readCommonAttribute(strAttrName, strAttrValue)) {
        i++;
      }
      else
      {
        if (strAttrName.compareTo("regLabel") == 0) {
          int index = Labels.indexOf(regions, strAttrValue, 0);
          if (index == -1) {
            // An unknown region label throws IOException, while the other bad inputs throw
            // IllegalArgumentException.
            throw new IOException("XmlDataDrawRegion.createFromXml(): Invalid image region label - " + strAttrValue);
          }
          imgReg = regions[index];
        }
        else if (strAttrName.compareTo("anchor") == 0) {
          imgRegIndex = XmlDataConverter.parseAnchor(strAttrValue);
        }
        else if (strAttrName.compareTo("transform") == 0) {
          transform = XmlDataConverter.parseTransform(strAttrValue);
        }
        else if (strAttrName.compareTo("drawPosX") == 0) {
          // A non-integer coordinate throws NumberFormatException.
          drawPosX = Integer.parseInt(strAttrValue);
        }
        else if (strAttrName.compareTo("drawPosY") == 0) {
          drawPosY = Integer.parseInt(strAttrValue);
        }
        else
        {
          throw new IllegalArgumentException("XmlDataDrawRegion(): Invalid attribute in XML: " + strAttrName);
        }
        i++;
      }
    }
    
    // Validation runs only after all attributes are read, so their order in the element does not
    // matter.
    createRegion(imgReg, drawPosX, drawPosY, imgRegIndex, transform);
  }
  
  public int getDrawX()
  {
    return drawX;
  }
  
  public int getDrawY()
  {
    return drawY;
  }
  
  public XmlDataRegion getRegion()
  {
    return region;
  }
  
  public int getAnchor()
  {
    return anchor;
  }
  
  protected void computePosition(XmlDataRegion region, int anchor, int transform)
  {
    // The region's rectangle is placed at the origin, and the point computed from anchor and
    // transform becomes drawX and drawY.
    Point xDrawPos = new Point();
    
    Orientation.computeIntRect(0, 0, region.getWidth(), region
      .getHeight(), anchor, transform, xDrawPos);
    
    setPlacement(region, xDrawPos.x, xDrawPos.y, transform);
  }
  
  protected void setPlacement(XmlDataRegion region, int drawX, int drawY, int anchor)
  {
    setRegion(region);
    setAnchor(anchor);
    setDrawX(drawX);
    setDrawY(drawY);
  }
  
  public void setDrawX(int newDrawX)
  {
    drawX = newDrawX;
  }
  
  public void setDrawY(int newDrawY)
  {
    drawY = newDrawY;
  }
  
  public void setRegion(XmlDataRegion newRegion)
  {
    region = newRegion;
  }
  
  public void setAnchor(int newAnchor)
  {
    anchor = newAnchor;
  }
  


  protected void createRegion(XmlDataRegion region, int drawPosX, int drawPosY, int anchor, int transform)
  {
    // A regLabel is required, whatever other attributes were given.
    if (region == null) {
      throw new IllegalArgumentException("XmlDataDrawRegion.createFromXml(): No image region specified!");
    }
    

    if (anchor != -1) {
      // Either coordinate given together with an anchor throws. Without an anchor, a missing
      // coordinate is stored as Integer.MIN_VALUE.
      if ((drawPosX != Integer.MIN_VALUE) || (drawPosY != Integer.MIN_VALUE)) {
        throw new IllegalArgumentException("XmlDataDrawRegion.createFromXml(): Anchor and drawPosX/Y are mutually exclusive!");
      }
      

      computePosition(region, anchor, transform);
    }
    else {
      setPlacement(region, drawPosX, drawPosY, transform);
    }
  }
}
