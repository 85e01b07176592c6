/*
 * Turns each frame's VR tracking arrays into a head transform and updates for two hand
 * controllers. processInput first sets the head transform from the pose array. Then, for each
 * controller that exists, it masks that hand's button word into flags and submits position and
 * rotation from a fixed nine-float slot. Positions are multiplied by the display scale; rotations
 * pass through unchanged. One matrix and one quaternion buffer are reused on every call instead of
 * being allocated per frame.
 */
package app.vr;

import android.app.Activity;

import app.framework.android.input.device.AndroidInputHandler;
import app.engine.core.AppBase;
import property.bag.PropertyBag;
import app.util.BitFlags;
import app.touch.gesture.render.RenderState;
import app.render.transform.Matrix4;
import app.math.QuatMath;
import app.render.math.Vector3;

public class TrackedControllersApp extends AndroidInputHandler
{
	private final float[] rotationBuffer = QuatMath.createQuat();

	private Matrix4 tracker = new Matrix4();
	
	public TrackedControllersApp(AppBase host, Activity activity)
	{
		super(host, activity);
		
		setMode(1);
	}

	@Override
	protected void addControllerSettings(PropertyBag config)
	{
		super.addControllerSettings(config);
		
		// Two tracked controllers, matching the two slots that processInput reads.
		config.setInt("NUM_TRACKED_CONTROLLERS", 2);
	}
	
	protected void updateHeadPose(float[] pose)
	{		
        // the pose holds the position at 0..2 and the rotation quaternion at 3..6
        Matrix4 headTransform = this.tracker;
        headTransform.setRotationQuatNormalized(pose[3], pose[4], pose[5], pose[6]);
        
        // scale the translation by the display scale
        float u = getDisplayScale();
        float unitScale = u;
        headTransform.setTranslation(pose[0]*unitScale, pose[1]*unitScale, pose[2]*unitScale);

        // apply the movements
        setTransform(headTransform);
	}
	
	public void processInput(float[] quatArray, int[] args1, float[] args2)
	{
		updateHeadPose(quatArray);

		long time = getLastTime();
		
		// first hand controller
		int offset = 0;
        RenderState controller = getController(0);
        if(controller != null)
        {
            int leftButton = args1[0];
            // The left and right hands test different bits for the first two flags, and the third
            // mask is the same for both. Each argument is the masked bits themselves, not a 0 or
            // 1.
            int buttonFlags = RenderState.encodeIntFlags(0x20000100 & leftButton, leftButton & 0x200, leftButton & 0x4000000);
            submitTrackedHand(controller, args2, offset, buttonFlags, time, true);
        }
        
		// second hand controller
		offset = 9;
		controller = getController(1);		
        if(controller != null)
        {
            int rightButton = args1[1];
            int buttonFlags = RenderState.encodeIntFlags(0x20000001 & rightButton, rightButton & 2, rightButton & 0x4000000);
            submitTrackedHand(controller, args2, offset, buttonFlags, time, true);
        }
        
        return;
	}
	
	private void submitTrackedHand(RenderState controller, float[] handValues, int offset, int buttonFlags, long time, boolean active)
	{
        Vector3 pos = Vector3.obtain();
        
        // scale the position by the display scale
        float scalar = getDisplayScale();
        pos.x = handValues[offset + 2]*scalar;
        pos.y = handValues[offset + 3]*scalar;
        pos.z = handValues[offset + 4]*scalar;
        
        // copy the rotation quaternion
        float[] shoutFrame = rotationBuffer;
        shoutFrame[0] = handValues[offset + 5];
        shoutFrame[1] = handValues[offset + 6];
        shoutFrame[2] = handValues[offset + 7];
        shoutFrame[3] = handValues[offset + 8];
        int status = BitFlags.setBits(1, 1, active);
        
        controller.render(handValues[offset + 0], handValues[offset + 1], pos, rotationBuffer, buttonFlags, time, status);
        // Pairs with the obtain() above, so pos must not be used after this call.
        Vector3.release();
	}
}
