/*
 * Feeds Android accelerometer and game-rotation-vector readings into a sample buffer, one channel
 * per sensor. When the base class turns a channel on or off, this listener is registered at the
 * fastest delay or unregistered for that sensor. Each incoming event is matched back to its
 * channel index and queued with a timestamp from the host input handler.
 */
package app.input.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.framework.android.input.device.AndroidInputHandler;
import app.touch.gesture.InputManager;
import app.touch.gesture.sample.SampleBuffer;
import app.util.ArrayUtil;

public class SensorInput extends SampleBuffer implements SensorEventListener {
	
	private SensorManager sensorManager;
	
	/**
	 * The array index is the channel index: 0 for the accelerometer, 1 for the game rotation
	 * vector. An entry stays null when the device has no such sensor.
	 */
	private Sensor[] sensors = new Sensor[2];

	public SensorInput(InputManager inputHost,
			Activity activity) {
		super(inputHost);
		
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensors[0]=sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensors[1]=sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
	}
	
	@Override
	protected void onChannelChanged(int index, boolean enable)
	{
		super.onChannelChanged(index, enable);
		
		Sensor sensor = sensors[index];
		// For a missing sensor, the base class still records the channel change, but no listener
		// is registered.
		if(sensor==null){
			return;
		}
		
		if(enable){		
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}else{
			sensorManager.unregisterListener(this, sensor);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int id= ArrayUtil.indexOf(sensors, event.sensor);
		if(id==-1) return;
		
		// Events for a channel whose count is zero or below are dropped, so late events after
		// unregistering are ignored.
		int channel = channelCounts[id];
		if(channel<=0){
			return;
		}
		
		// The host must be an AndroidInputHandler or this cast throws; it converts the event into
		// the time stored with the sample.
		AndroidInputHandler inputManager = (AndroidInputHandler) host;
		
		// process the values
		enqueue(id, inputManager.getEventTime(event), event.values);		
	}
}
