package com.nornetor.balloon.appovr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.lorletix.sdk.vrcubeworldsv.ShadowGLES3JNILib;

import app.base.engine.core.ScreenBase;
import app.scene.LayoutNode;
import app.scene2.AbstractScene;
import app.scene2.ListMenu;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void activityStarts() {
		BalloonActivityOVR activity = Robolectric.buildActivity(BalloonActivityOVR.class).setup().get();
		ShadowGLES3JNILib.Runtime runtime = ShadowGLES3JNILib.runtimeOf(activity);
		assertNotNull(runtime);
		for (int i = 0; i < 10; i++) {
			runtime.frame(1 / 60.0);
		}
		// The start screens (1900, 1901, then the loading scene 565) lead to the main menu.
		assertEquals(521, activity.getApp().getCore().getTopScene().getSceneId().getTypeId());
		// The menu shows its view, built at its start; its list begins with the play button (508/1).
		AbstractScene menu = ((ScreenBase) activity.getApp().getCore().getTopScene()).getScene();
		ListMenu view = (ListMenu) menu.newSceneView();
		assertSame(menu, view.getParent());
		LayoutNode play = view.getRoot().getChildAt(0);
		assertEquals(508, play.getKind());
		assertEquals(1, play.getVariant());
	}
}
