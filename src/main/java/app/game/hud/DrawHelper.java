/*
 * Static helpers that turn a camera's distance and zoom into offsets and ratios, and project a
 * panel's position through the scene's perspective camera at a depth relative to that distance.
 * drawRelative chains three matrices: panel space to scene content, into the camera's bounds
 * space, projection, then back out, writing the result into the caller's point.
 */
package app.game.hud;

import app.scene2.AbstractScene;
import app.scene2.ListMenu;
import app.scene.LayoutNode;
import app.morph.PostProcessNode;
import app.morph.Camera;
import app.render.transform.Matrix4;
import app.render.transform.Transform;
import app.render.math.Vector3;

public class DrawHelper
	extends app.game.screen.ScreenHelper{

	protected DrawHelper( final app.scene3.GameEngine engine, final int width, final int height, final app.scene2.SceneArgs args){
		super( engine, width, height, args);
	}

	public static float centerOffset( final Camera camera){
		// Half the zoom minus the distance, e.g. zoom 10 and distance 3 give 2.
		return (camera.getZoom()*0.5f)-camera.getDistance();
	}

	public static float scaledRange( final Camera camera){
		// Distance 1000 gives (8000 - 1000) * 0.9 = 6300.
		return (8000f-camera.getDistance())*0.9f;
	}

	/**
	 * Projected value at the camera distance over the one at deltaZ further away; deltaZ 0 gives 1
	 * when the projection is non-zero.
	 */
	public static float ratio( final Camera camera, final app.morph.PerspectiveCamera pers, final float deltaZ){
	    final float z1 = camera.getDistance();
	    return pers.projectPoint( -z1)/pers.projectPoint( -(z1+deltaZ));
	}

	public static void drawRelative( final AbstractScene scene, final LayoutNode panel, final Camera camera, final float relZ, final Vector3 point){
	    final PostProcessNode dst = ((PostProcessNode)scene.getSceneHost().getRenderRoot());
	    final app.morph.PerspectiveCamera pers = dst.getRootNode();
	    final ListMenu scr = scene.createContent();
	    final Matrix4 tD2P = new Matrix4();
	    final Matrix4 tS2M = new Matrix4();
	    final Matrix4 tM2D = new Matrix4();
	    final Transform tC = pers.getOuterBounds();
	    final Vector3 pt1 = new Vector3();
	    final Vector3 pt2 = new Vector3();
	    final float z1 = camera.getDistance();
	    panel.getBoundsBox().readTranslation( pt1);
	    panel.getParent().mergeBoundsWith( scr, tD2P);
	    pt2.copyFrom( pt1);
	    // The steps run in a fixed order, each working on the result of the one before: into scene
	    // space, into camera space by the inverted bounds, projection, and then back through tC
	    // and the inverted tD2P.
	    tD2P.transformPoint( pt2, 1);
	    tM2D.concatenate( tC);
	    tM2D.invalidate();
	    tM2D.transformPoint( pt2, 1);
	    pers.projectPoint( pt2.x, pt2.y, pt2.z, depthOffset( relZ, z1), point);
	    tC.transformPoint( point, 1);
	    tS2M.concatenate( tD2P);
	    tS2M.invalidate();
	    tS2M.transformPoint( point, 1);
	}

	// depth of the projection plane in front of the camera
	private static float depthOffset( final float relZ, final float distance){
	    // relZ 5 at distance 100 gives -105.
	    return -relZ-distance;
	}
}
