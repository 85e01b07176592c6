package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.lorletix.sdk.vrcubeworldsv.ShadowGLES3JNILib;

import app.view.surface.GameSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void activityStarts() throws Exception {
		BalloonActivityOVR activity = Robolectric.buildActivity(BalloonActivityOVR.class).setup().get();
		ShadowGLES3JNILib.Runtime runtime = ShadowGLES3JNILib.runtimeOf(activity);
		assertNotNull(runtime);
		for (int i = 0; i < 10; i++) {
			runtime.frame(1 / 60.0);
		}
		// The start screens (1900, 1901, then the loading scene 565) lead to the main menu.
		assertEquals(521, activity.getApp().getCore().getTopScene().getSceneId().getTypeId());

		// One frame of the 2D layer, drawn by the VR surface view through its renderer into a bitmap.
		GameSurfaceView view = (GameSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		view.renderTo(new Canvas(bitmap));
		File png = new File("target/start-menu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int background = bitmap.getPixel(0, 0), differing = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (bitmap.getPixel(x, y) != background) differing++;
			}
		}
		assertTrue("the frame is blank (" + png + ")", differing > 20);
	}
}
