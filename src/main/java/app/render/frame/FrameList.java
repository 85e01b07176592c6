package app.render.frame;

/**
 * A node that shows one of a run of frames at a time, as an element's pages: the image node
 * (113) cut from a frame group is one.
 */
public interface FrameList {
  int getFrameCount();

  void setFrame(int frame);
}
