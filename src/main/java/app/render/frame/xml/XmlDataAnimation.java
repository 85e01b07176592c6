/*
 * Builds an animation from one XML element's attributes by resolving frame labels against frames
 * read earlier, and flattens a list of animations into one int table. Frames come either from an
 * explicit comma list, where a token holding character 45 carries its own duration after it, or
 * from a start label plus a count of consecutively numbered labels. Durations hold one shared
 * value or one per frame. setFrames must run before setDurations, because setDurations computes
 * the total length from both arrays and stores it through setEndAction.
 */
package app.render.frame.xml;

import app.data.IdCodec;
import app.data.Labels;
import app.factory.ObjectFactory;
import app.animation.curve.parse.AnimationBase;
import app.text.StringSplitter;
import app.util.ArrayUtil;
import app.util.Itemset;
import app.xml.XmlData;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlDataAnimation extends AnimationBase
{
  /**
   * readElements uses this factory to get a fresh instance for each animation element.
   */
  private static final ObjectFactory FACTORY = new XmlDataAnimationFactory();
  
  private int[] durations;
  private XmlDataFrame[] frames;
  
  /**
   * With one shared duration, the total is duration times frame count, so 3 frames at 5 give 15.
   * Otherwise durations are summed, so {2,4,6} gives 12.
   */
  private int totalFrames()
  {
    int frameCount = frames.length;
    return durations.length == 1 ? durations[0] * frameCount : ArrayUtil.sum(durations, 0, durations.length);
  }
  
  public static Itemset readAnimations(XmlPullParser parser, XmlDataFrame[] frames) throws IOException, XmlPullParserException
  {
    // The frames array reaches each instance's readAttributes as its data argument.
    return XmlData.readElements(parser, FACTORY, "animations", "animation", frames, 32, 11);
  }
  
  public static int[] encodeAnimations(XmlDataAnimation[] srcAnims) {
    int animCount = srcAnims.length;
    int curIndex = 1;
    // Header holds the count followed by one offset per animation
    int offset = animCount + 1;
    // For example, one animation of 3 frames with a shared duration and one of 2 frames with
    // per-frame durations need 3 + 9 + 10 = 22 ints.
    int size = offset;
    
    for (int i = 0; i < animCount; i++) {
      XmlDataAnimation animation = srcAnims[i];
      int frameCount = animation.getFrameCount();
      // Each animation takes six header ints plus one per frame, and one more per frame when
      // durations are per frame.
      size += 6 + frameCount;
      if (animation.hasPerFrameDurations()) {
        size += frameCount;
      }
    }
    int[] encoded = new int[size];
    encoded[0] = animCount;
    
    for (int i = 0; i < animCount; i++) {
      XmlDataAnimation animation = srcAnims[i];
      // Slot i+1 stores where animation i's record starts. The first record starts right after the
      // header, at animCount+1.
      encoded[(curIndex++)] = offset;
      int id = animation.getId();
      // The record layout is group, member, repeat mode, end action, frame count, and shared
      // duration, followed by the frame indices.
      encoded[(offset + 0)] = IdCodec.groupOf(id);
      encoded[(offset + 1)] = IdCodec.memberOf(id);
      encoded[(offset + 2)] = animation.getRepeatMode();
      encoded[(offset + 3)] = animation.getEndAction();
      int frameCount = animation.getFrameCount();
      encoded[(offset + 4)] = frameCount;
      
      boolean PerFrameDurations = animation.hasPerFrameDurations();
      int stride = PerFrameDurations ? 2 : 1;
      // -2 marks durations stored next to each frame
      encoded[(offset + 5)] = (PerFrameDurations ? -2 : animation.getFrameDuration(0));
      
      offset += 6;
      

      for (int frame = 0; frame < frameCount; frame++) {
        encoded[(offset + 0)] = animation.getFrame(frame).getIndex();
        if (PerFrameDurations) {
          encoded[(offset + 1)] = animation.getFrameDuration(frame);
        }
        offset += stride;
      }
    }
    
    return encoded;
  }
  
  @Override
  public void readAttributes(XmlPullParser parser, Object data)
  {
    // The data argument is the frames array passed to readAnimations, and labels are looked up in
    // it.
    XmlDataFrame[] availableFrames = (XmlDataFrame[])data;
    int attrCount = parser.getAttributeCount();
    
    int globalFrameDuration = 0;
    int declaredFrameCount = 0;
    String rangeStart = null;
    int[] perFrameDurations = null;
    XmlDataFrame[] selectedFrames = null;
    
    for (int i = 0; i < attrCount; i++) {
      String attrName = parser.getAttributeName(i);
      String attrValue = parser.getAttributeValue(i);
      
      // Attributes the base class accepts are skipped. Any other unknown name throws.
      if (!readCommonAttribute(attrName, attrValue))
      {

        if (attrName.compareTo("frames") == 0)
        {
          // Per-frame mode turns on if character 45 appears anywhere in the value. Tokens without
          // it fall back to frameDuration as parsed so far, so frameDuration must come before
          // frames in attribute order.
          boolean hasPerFrameDelay = attrValue.indexOf(45) != -1;
          StringSplitter frameTokens = new StringSplitter(attrValue, ',');
          String[] tokenStrings = frameTokens.getTokens();
          
          selectedFrames = new XmlDataFrame[tokenStrings.length];
          if (hasPerFrameDelay) {
            perFrameDurations = new int[tokenStrings.length];
          }
          for (int j = 0; j < tokenStrings.length; j++) {
            String frameToken = tokenStrings[j];
            if (hasPerFrameDelay) {
              int dashPos = frameToken.indexOf(45);
              if (dashPos != -1) {
                // The text after the separator is parsed as the duration and then cut from the
                // label. A non-integer there throws NumberFormatException.
                perFrameDurations[j] = Integer.parseInt(frameToken.substring(dashPos + 1));
                frameToken = frameToken.substring(0, dashPos);
              }
              else {
                if (globalFrameDuration == 0) {
                  throw new IllegalArgumentException("XmlDataAnimation.read(): Unspecified individual frame duration with no global setting to fall back on!");
                }
                

                perFrameDurations[j] = globalFrameDuration;
              }
            }
            

            // Labels must match an existing frame exactly, or the element is rejected.
            int frameLookup = Labels.indexOf(availableFrames, frameToken, 0);
            if (frameLookup == -1) {
              throw new IllegalArgumentException("XmlDataAnimation.read(): Invalid frame label - " + frameToken);
            }
            

            selectedFrames[j] = availableFrames[frameLookup];
          }
        }
        else if (attrName.compareTo("frameLabelStart") == 0) {
          rangeStart = attrValue;
        } else if (attrName.compareTo("nFrames") == 0) {
          declaredFrameCount = Integer.parseInt(attrValue);
        } else if (attrName.compareTo("frameDuration") == 0) {
          globalFrameDuration = Integer.parseInt(attrValue);
        } else {
          throw new IllegalArgumentException("XmlDataAnimation.read(): Invalid attribute in XML: " + attrName);
        }
      }
    }
    

    // Without per-frame durations, a shared frameDuration is required. It becomes a one-element
    // array.
    if (perFrameDurations == null) {
      if (globalFrameDuration == 0) {
        throw new IllegalArgumentException("XmlDataAnimation.read(): No frame duration specified!");
      }
      perFrameDurations = new int[] { globalFrameDuration };
    }
    
    if (selectedFrames != null) {
      // nFrames is checked against an explicit list only when it is positive.
      if ((declaredFrameCount > 0) && (selectedFrames.length != declaredFrameCount)) {
        throw new IllegalArgumentException("XmlDataAnimation.read(): Individual frame total and specified number of frames do not match!");
      }
    }
    else {
      // Range mode needs both a start label and a positive count.
      if ((rangeStart == null) || (declaredFrameCount <= 0)) {
        throw new IllegalArgumentException("XmlDataAnimation.read(): strFrameLabelStart=" + rangeStart + " nFrames=" + declaredFrameCount);
      }
      
      if (selectedFrames == null) {
        selectedFrames = new XmlDataFrame[declaredFrameCount];
        
        // Frame labels share a prefix and are numbered consecutively from the start label
        String pfxStart = XmlData.labelPrefix(rangeStart);
        int startIndex = XmlData.labelNumber(rangeStart, pfxStart);
        
        for (int n = 0; n < declaredFrameCount; n++) {
          // If the start label splits into prefix "run" and number 4, a count of 3 looks up run4,
          // run5 and run6.
          String mergedLabel = pfxStart + (startIndex + n);
          int frameIndex = Labels.indexOf(availableFrames, mergedLabel, 0);
          
          if (frameIndex == -1) {
            throw new IllegalArgumentException("XmlDataAnimation.read(): Invalid frame label - " + mergedLabel);
          }
          selectedFrames[n] = availableFrames[frameIndex];
        }
      }
    }
    
    // This order matters because setDurations reads frames.length.
    setFrames(selectedFrames);
    setDurations(perFrameDurations);
  }
  
  public XmlDataFrame getFrame(int frameIndex)
  {
    return frames[frameIndex];
  }
  
  public int getFrameDuration(int frameIndex) {
    // When the lengths match, each frame has its own duration; otherwise durations[0] is used for
    // all frames. A one-frame animation with one duration counts as per-frame.
    return frames.length == durations.length ? durations[frameIndex] : durations[0];
  }
  
  public int getFrameCount()
  {
    return frames.length;
  }
  
  public boolean hasPerFrameDurations()
  {
    return frames.length == durations.length;
  }
  
  public void setDurations(int[] durationArr)
  {
    // The caller's array is copied, so later edits to it do not change this animation.
    durations = new int[durationArr.length];
    System.arraycopy(durationArr, 0, durations, 0, durations.length);
    
    setEndAction(totalFrames());
  }
  
  public void setFrames(XmlDataFrame[] srcFrames)
  {
    frames = new XmlDataFrame[srcFrames.length];
    System.arraycopy(srcFrames, 0, frames, 0, frames.length);
  }
}
