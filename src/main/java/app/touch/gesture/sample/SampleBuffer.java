/*
 * Base for input sources that push coordinate samples to an InputManager and count activations per
 * channel. Samples come from a ring of eight preallocated PointerSample objects. The write
 * position moves on only when the host accepts a sample, so a refused sample's slot is filled
 * again by the next call. Channel counts call onChannelChanged on the change from 0 to 1 and from
 * 1 to 0, and activate and deactivate signal again every channel whose count is positive.
 */
package app.touch.gesture.sample;

import app.input.InputSource;
import app.base.Lifecycle;
import app.frame.FrameSelector;
import app.touch.gesture.InputManager;

public abstract class SampleBuffer implements InputSource, Lifecycle {

	protected final InputManager host;
	
	private PointerSample[] samples = new PointerSample[8];
	// per-channel activation counts
	protected final int[] channelCounts = new int[2];
	
	private int writeIndex;
	
	public SampleBuffer(InputManager s) {
		this.host = s;
		for(int i = 0; i < samples.length; i++) {
			samples[i] = new PointerSample();
		}
	}

	private void updateChannels(boolean active) {
		for(int i = 0; i < channelCounts.length; i++) {
			if(channelCounts[i] > 0) {
				onChannelChanged(i, active);
			}
		}
	}

	protected final void enqueue(int contact, long time, float[] values) {
		PointerSample ps = samples[writeIndex];
		// When the slot's dirty flag is false, the sample is dropped and the write position stays.
		if(!ps.dirty) return;
		ps.poolIndex = 16384;
		ps.timestamp = time;
		ps.pointerId = contact;
		int size = values.length;
		// The coords array is reused and replaced only when it is too short, so it can be longer
		// than the values copied into it.
		if(ps.coords == null || ps.coords.length < size) {
			ps.coords = new float[size];
		}
		System.arraycopy(values, 0, ps.coords, 0, size);
	
		if(host.enqueueDefault(ps)) {
			writeIndex++;
			if(writeIndex == samples.length) {
				writeIndex = 0;
			}
		}
		
	}
	protected void onChannelChanged(int index, boolean enabled) { }
	
	/**
	 * type indexes channelCounts, so only 0 and 1 are valid.
	 */
	public final void setChannelActive(int type, boolean active) {
		if(active) {
			channelCounts[type]++;
			if(channelCounts[type] == 1) {
				onChannelChanged(type, true);
			}
		} else {
			channelCounts[type]--;
			if(channelCounts[type] == 0) {
				onChannelChanged(type, false);
			}
		}
	}
	public void setChannelsActive(FrameSelector it, boolean active) {
		int size = it.size();
		for(int i = 0; i < size; i++) {
			setChannelActive(it.get(i), active);
		}
	}

	@Override
	public void dispose() {
		
	}

	public void activate() {
		updateChannels(true);
	}
	public void deactivate() {
		updateChannels(false);
	
	}
	@Override
	public void update(int second) {
		
	}

}
