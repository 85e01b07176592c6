package com.app.engine.graphics.g2d;

import app.render.frame.Frame;

/**
 * A request for the frame of the next render; the core completes it once.
 */
public class CaptureRequest {
	private Frame frame;

	public void complete(Frame frame) {
		this.frame = frame;
	}

	public final boolean isComplete() {
		return frame != null;
	}

	public final Frame getFrame() {
		return frame;
	}
}
