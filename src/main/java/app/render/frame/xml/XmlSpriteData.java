/*
 * Parses a sprite description from XML bytes in four passes on one parser: images, regions,
 * frames, then animations. Each pass resolves labels against the array produced by the pass before
 * it. build then encodes each list into an int table, converts it to short[], and hands all four
 * to SpriteBuilder.
 */
package app.render.frame.xml;

import app.render.frame.SpriteBuilder;
import app.sprite.SpriteSet;
import app.util.ArrayUtil;
import app.util.Itemset;
import app.xml.parser.pull.PullParserProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlSpriteData 
{
  private Itemset parts;
  
  private Itemset regions;
  
  private Itemset frames;
  
  private Itemset animations;
  
  protected XmlSpriteData(XmlPullParser parser, byte[] xmlBytes)
    throws IOException, XmlPullParserException
  {
    parts = new Itemset(10, 10);
    regions = new Itemset(32, 32);
    frames = new Itemset(64, 64);
    animations = new Itemset(32, 32);

    // The bytes are read as UTF-8.
    parser.setInput(new ByteArrayInputStream(xmlBytes), "UTF-8");

    // The image list is kept and also copied into an array that the region pass uses for label
    // lookups.
    XmlDataImage[] rootElements;

    (parts = XmlDataImage.readImages(parser)).copyInto((rootElements = new XmlDataImage[parts.size()]));
    XmlDataRegion[] nestedElements = XmlDataRegion.readRegions(parser, rootElements);
    regions.addAll(nestedElements);
    // Frames resolve against the regions array just read, and animations then resolve against
    // these frames.
    XmlDataFrame[] flaggedChildren = XmlDataFrame.readFrames(parser, nestedElements);
    frames.addAll(flaggedChildren);
    animations = XmlDataAnimation.readAnimations(parser, flaggedChildren);
  }
  
  public static XmlSpriteData parse(byte[] xml)
  {
    XmlPullParser parser = PullParserProvider.newParser();
    
    XmlSpriteData re = null;
    // Any exception during parsing gives null rather than a partial result, so callers must check
    // for null.
    try {
      re = new XmlSpriteData(parser, xml);
    }
    catch (Exception ignored) {}
    return re;
  }
  
  public SpriteSet build() { XmlDataImage[] parts = new XmlDataImage[this.parts.size()];
    XmlDataRegion[] regions = new XmlDataRegion[this.regions.size()];
    XmlDataFrame[] frames = new XmlDataFrame[this.frames.size()];
    XmlDataAnimation[] animations = new XmlDataAnimation[this.animations.size()];

    this.parts.copyInto(parts);
    this.regions.copyInto(regions);
    this.frames.copyInto(frames);
    this.animations.copyInto(animations);
    
    // The tables go in as images, regions, frames, animations. Each is converted with
    // ArrayUtil.convert(…, 1) and cast to short[].
    return SpriteBuilder.create(
      (short[])ArrayUtil.convert(
        XmlDataImage.encodeImages(parts), 
        1), 
      (short[])ArrayUtil.convert(
        XmlDataRegion.encodeRegions(regions), 
        1), 
      (short[])ArrayUtil.convert(
        XmlDataFrame.encodeFrames(frames), 
        1), 
      (short[])ArrayUtil.convert(
        XmlDataAnimation.encodeAnimations(animations), 
        1));
  }
}
