package app.io.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nornetor.balloon.appovr.GameDriver;

import app.animation.curve.parse.CurveLoader;
import app.entity2.LabeledEntity;
import app.game.hud.ResourceTree;
import app.morph.MorphNode;
import app.morph.ShaderAttribute;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import entity.loader.EntityLoader;

/** Models load from their M3G assets through the game's registry; a broken or missing file gives none. */
@RunWith(RobolectricTestRunner.class)
public class ModelLoadingTest {

	@Test
	public void modelsLoadAndBrokenFilesFail() throws Exception {
		GameDriver game = new GameDriver();
		ResourceTree assets = game.activity.getApp().getDispatcher();

		// A shipped model: one box mesh (8 corners, one strip) under a group.
		LabeledEntity[] roots = (LabeledEntity[]) assets.get(assets.find("Enemies/enemy0", 8, 0));
		assertEquals(1, roots.length);
		MorphNode mesh = (MorphNode) EntityPool.acquire((LayoutNode) roots[0], 400, -2);
		assertNotNull(mesh);
		assertEquals(8, mesh.getState().getVertexCount());
		assertNotNull(mesh.getChannelNode(0));

		// An enemy actor, as GroundLevel registers them, builds its shape from the file.
		ShaderAttribute enemy = new ShaderAttribute(20006, 18, 8, "Enemies/enemy18", 1, true, false, 120, 3);
		enemy.applyState(assets, null);
		assertNotNull(enemy.getValue());

		// A curve file animates an entity of the model file it names.
		String xml = "<curves><files><file label='box' source='/Enemies/enemy0.m3g' key='k'/></files>"
				+ "<entities><entity label='e' id='0' fileLabel='box'/></entities><animations>"
				+ "<animation label='a' entityLabel='e' activeIntervalStart='0' activeIntervalFinish='9'/></animations></curves>";
		CurveLoader curves = new CurveLoader(assets);
		assertEquals(1, ((Object[]) curves.decode(9, "Curves/c", xml.getBytes(), 0, xml.length())).length);

		// Broken and missing files take the loaders' error path: the registry gives null.
		assertNull(assets.get(assets.find("Enemies/none", 8, 0)));
		assertNull(assets.get(assets.find("UI/lock", 8, 0)));
		expectFailure(curves, xml.substring(0, 60).getBytes(), IOException.class, "Fatal error in XML");
		byte[] model = read(game, "Weapons/laser.m3g");
		EntityLoaderM3G loader = new EntityLoaderM3G(assets, game.activity.getApp().getGfx3D());
		byte[] bad = model.clone();
		bad[3] ^= 1;
		expectFailure(loader, bad, IOException.class, "bad signature");
		expectFailure(loader, Arrays.copyOf(model, 40), EOFException.class, null);
		bad = model.clone();
		ByteBuffer.wrap(bad).putInt(13, 5); // a section shorter than its own frame
		expectFailure(loader, bad, IOException.class, "Invalid section length");
	}

	private static void expectFailure(EntityLoader loader, byte[] data, Class<?> type, String message) {
		try {
			loader.decode(0, "Curves/broken", data, 0, data.length);
			fail("decoded a broken file");
		} catch (IOException e) {
			assertTrue(e.toString(), type.isInstance(e) && (message == null || e.getMessage().contains(message)));
		}
	}

	private static byte[] read(GameDriver game, String path) throws IOException {
		try (InputStream in = game.activity.getAssets().open(path)) {
			return in.readAllBytes();
		}
	}
}
