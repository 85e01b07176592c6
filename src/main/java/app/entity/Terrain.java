/*
 * Builds and serves a heightmapped terrain entity from a level image. loadConfig must run first:
 * it derives heights from the image plus noise, bakes two shade textures into the sea and land
 * materials, cuts the grid into 16×16-cell tiles with a coarse and a fine strip mesh each, and
 * adds one flat sea quad. Every world-space lookup maps a coordinate to a grid cell by dividing by
 * 25, which is the cell size used throughout. At runtime, callers query heights, place nodes into
 * a tile's child slot 1, test blocking against those nodes, and reorder tiles by squared distance
 * from the camera.
 */
package app.entity;

import app.util.Itemset;
import app.game.engine.collection.NodeFactory;
import app.render.ColorUtil;
import app.render.frame.FrameTexture;
import app.render.frame.SceneGraphNode;
import app.morph.BaseRenderer;
import app.morph.EffectNode;
import app.morph.MorphNode;
import app.morph.RenderPass;
import app.morph.SceneRenderer;
import app.morph.Skin;
import app.morph.StripDraw;
import app.morph.VertexAttribArray;
import app.morph.VtxBuffer;
import app.morph.VtxNodeFactory;
import app.morph.WeightedVtxArray;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.render.transform.TranslateTransform;
import app.scene.EntityPool;
import app.scene.LayoutNode;
import app.entity2.EntitySorts;

import java.util.Random;

/**
 * Grid coordinates run x across gridWidth and y or z down gridHeight, and world units are cells ×
 * 25. A tile covers 16 cells, so a grid that is not a multiple of 16 leaves its remainder cells
 * without a tile.
 */
public final class Terrain extends BaseEntity {

	/**
	 * Static, so setViewDistance changes this value for every instance. buildTiles copies it into
	 * each fine mesh weight, which means it must be set before loadConfig to take effect.
	 */
	private static float viewDistance = 800.0f;
	/**
	 * Scratch vertex that buildTileMesh writes and reads. Between columns it carries the last
	 * lower strip vertex, so that vertex can be repeated when a run of quads resumes.
	 */
	private static final float[] tempVertex = new float[3];
	private static final int shadeTint = ColorUtil.rgb((173), (216), (230));
	private FrameTexture seaShadeTexture;
	private EffectNode seaMaterial;
	private LayoutNode seaNode;
	private FrameTexture landShadeTexture;
	private EffectNode landMaterial;
	/**
	 * Indexed by tileIndex. A slot stays null when both meshes of that tile came out empty.
	 */
	private WeightedVtxArray[] tiles;
	private int visibleCount;
	/**
	 * Sized in loadConfig to the count returned by EntityPool.create, and filled by
	 * sortTilesByDistance in step with the tile order.
	 */
	private float[] distanceSq;
	public int tilesAcross;
	public int tilesDown;
	/**
	 * Taken from the placement in buildCameraRig and passed to setColor on every mesh buffer, so
	 * the rig has to be built before any mesh.
	 */
	private int lodLevel;
	private float[] heights;
	private Itemset layers;
	private int seaVertexCount = 4;

	int seed = 0;
	int flatMode = 0;
	float slopeScale = 1f;
	public int gridWidth = 8;
	public int gridHeight = 8;
	public int noiseScale = (50);
	int tilesWide = 0;
	int tilesHigh = 0;
	/**
	 * Per-instance scratch for heightAtPoint, so concurrent calls on one instance would overwrite
	 * each other's corners.
	 */
	private float[] cornerHeights = new float[4];
	private BaseRenderer scene;
	private FrameTexture landTexture;
	private FrameTexture seaTexture;
	/**
	 * One strip draw node shared by every tile mesh and by the sea mesh.
	 */
	private StripDraw renderer;

	public Terrain(GroundLevel level, BaseRenderer scene, FrameTexture landTexture, FrameTexture seaTexture) {
		super(level, (20001), (0));
		setFlags((2), (128));
		this.scene = scene;
		this.landTexture = landTexture;
		this.seaTexture = seaTexture;
		StripDraw renderNode = (StripDraw) scene.createNode(407);
		this.renderer = renderNode;
		renderNode.setPrimType((4));
	}

	/**
	 * Clamps out-of-range rows to the nearest edge row, so heightAt never indexes outside the
	 * array. For example, -3 gives 0 and gridHeight + 2 gives gridHeight - 1.
	 */
	private int clampRow(int row) {
		if (row >= gridHeight) {
			return gridHeight - 1;
		}
		return row < 0 ? 0 : row;
	}

	private int clampCol(int col) {
		if (col >= gridWidth) {
			return gridWidth - 1;
		}
		return col < 0 ? 0 : col;
	}

	/**
	 * Each pass replaces every nonzero cell with the mean of itself and the average of its
	 * existing 8-neighbours. For example, a cell at 10 whose neighbours average 4 becomes 7. Zero
	 * cells stay 0 because the blend array starts zeroed, which keeps flat sea cells exactly flat
	 * for the mesh builder.
	 */
	private static void smoothHeights(float[] values, int width, int height, int passes) {
		int pass = passes;
		int w = width;
		int h = height;

		while (pass-- > 0) {
			// A fresh buffer for each pass means every neighbour read uses the previous pass's
			// values, not values already blended in this pass.
			float[] blend = new float[w * h];
			int samples = 0;

			for (int y = 0; y < h; ++y) {
				for (int x = 0; x < w; ++x) {
					float center = values[samples];
					float total = 0f;
					if (center != 0f) {
						int weight = 0;
						// The tests are x - 1 >= 0 and y - 1 >= 0, so row 0 and column 0 are read
						// as neighbours.
						if (x - 1 >= 0) {
							weight = 1;
							total += values[samples - 1];
							if (y - 1 >= 0) {
								++weight;
								total += values[samples - 1 - w];
							}

							if (y + 1 < h) {
								++weight;
								total += values[samples - 1 + w];
							}
						}

						if (x + 1 < w) {
							++weight;
							total += values[samples + 1];
							if (y - 1 >= 0) {
								++weight;
								total += values[samples + 1 - w];
							}

							if (y + 1 < h) {
								++weight;
								total += values[samples + 1 + w];
							}
						}

						if (y - 1 >= 0) {
							++weight;
							total += values[samples - w];
						}

						if (y + 1 < h) {
							++weight;
							total += values[samples + w];
						}

						// weight counts only the neighbours that exist, so edge and corner cells
						// average over 5 or 3 values instead of 8.
						blend[samples] = (values[samples] + total / weight) * (0.5f);
					}

					++samples;
				}
			}

			System.arraycopy(blend, 0, values, 0, values.length);
		}

	}

	/**
	 * Bakes one gridWidth × gridHeight shade image each for sea and land. Land shade comes from
	 * the east-west height difference, darkened on resource pixels and marked cells with steep
	 * west neighbours. The two shade images then become the second effect on each material,
	 * layered over the base texture pass.
	 */
	private void buildShading(int[] pixels, EffectNode landMat, EffectNode seaMat) {
		BaseRenderer scene = this.scene;
		int[] seaShadow = new int[gridHeight * gridWidth];
		int[] landShadow = new int[gridHeight * gridWidth];
		Random rng = MathUtil.seededRandom(seed);

		int z;
		int x;
		for (z = 0; z < gridHeight; ++z) {
			for (x = 0; x < gridWidth; ++x) {
				// Jitter ranges from -6 to 5, so the sea base grey sits between 122 and 133.
				int jitter = rng.nextInt((12)) - (6);
				int idx = gridWidth * z + x;
				int base = jitter + 128;
				seaShadow[idx] = ColorUtil.argb(base, base, base, (255));
				float hEast = heightAt(x, z);
				float hWest = heightAt(x - 1, z);
				// The relief is 5 × the height step from the west cell, centred on 128. For
				// example, heights 10 and 4 give 30 + 128 = 158.
				int relief = (int) ((hEast - hWest) * 5.0f) + 128;
				landShadow[gridWidth * z + x] = ColorUtil.argb(relief, relief, relief, (255));
				// Cells that stand more than 4 above their neighbour mean are pulled 90% toward
				// the tint, unless flatMode is set.
				if (curvatureAt(x, z) > 4f && flatMode == 0) {
					landShadow[gridWidth * z + x] = ColorUtil.mix(landShadow[gridWidth * z + x], shadeTint, 0.9f);
				}

				if (resourceKind(pixels[gridWidth * z + x]) != -1) {
					landShadow[gridWidth * z + x] = ColorUtil.shade(landShadow[gridWidth * z + x], -50);
				} else if (pixels[gridWidth * z + x] == (-16777216)) {
					landShadow[gridWidth * z + x] = -13487566;
				}

				// set when a cell within 12 steps to the west rises above the slope limit
				int shore = 0;
				// Only zero-height cells get the coastal tint, and only when at least one of their
				// 8 neighbours is above 0.
				if (heightAt(x, z) == 0f) {
					int shoreN = heightAt(x - 1, z - 1) > 0f ? 1 : 0;
					int shoreW = heightAt(x, z - 1) > 0f ? 1 : 0;
					int shoreS = heightAt(x + 1, z - 1) > 0f ? 1 : 0;
					int shoreE = heightAt(x + 1, z) > 0f ? 1 : 0;
					shoreN = heightAt(x + 1, z + 1) > 0f ? 2 : shoreN;
					shoreW = heightAt(x, z + 1) > 0f ? 2 : shoreW;
					shoreS = heightAt(x - 1, z + 1) > 0f ? 2 : shoreS;
					shoreE = heightAt(x - 1, z) > 0f ? 2 : shoreE;
					if (shoreN != 0 || shoreW != 0 || shoreS != 0 || shoreE != 0) {
						seaShadow[z * gridWidth + x] = ColorUtil.mix(landShadow[gridWidth * z + x], shadeTint,
								0.4f);
					}
				}
				// heightAt clamps x - k, so near the west edge the loop keeps comparing against
				// column 0. With slopeScale 1 and k = 3, a west cell at 10 over a centre at 5
				// gives drop 5 > 3, so the cell is marked.
				for (int k = 0; k < 12; ++k) {
					float height = heightAt(x - k, z);
					float slopeLimit = k * slopeScale;
					float drop = height - heightAt(x, z);
					if (drop > slopeLimit)
						shore = 1;
				}

				if (heightAt(x, z) > 0f || shore != 0) {
					seaShadow[z * gridWidth + x] = ColorUtil.shade(seaShadow[gridWidth * z + x], -50);
				}

				if (shore != 0) {
					landShadow[z * gridWidth + x] = ColorUtil.shade(landShadow[gridWidth * z + x], -50);
				}
			}
		}

		SceneRenderer sceneNode = scene.getSceneNode();
		int combineMode;
		// Both branches produce the same visible result: either the hardware doubles the modulated
		// result, or the images were doubled in advance.
		if (sceneNode.getCapabilities().supports("tex2DModulateX2")) {
			combineMode = (5);
		} else {
			combineMode = (3);

			// without the doubled modulate mode the shade images are brightened up front
			for (z = 0; z < gridHeight; ++z) {
				for (x = 0; x < gridWidth; ++x) {
					seaShadow[z * gridWidth + x] = ColorUtil.scale(seaShadow[gridWidth * z + x], 2.0f);
					landShadow[z * gridWidth + x] = ColorUtil.scale(landShadow[gridWidth * z + x], 2.0f);
				}
			}
		}

		// The textures are created only after every pixel, including any doubling, is final.
		SceneGraphNode sceneRoot = sceneNode.getSceneGraph();
		this.seaShadeTexture = sceneRoot.createTexture(seaShadow, gridWidth, gridHeight);
		this.landShadeTexture = sceneRoot.createTexture(landShadow, gridWidth, gridHeight);
		this.seaShadeTexture.setName("Terrain_shadeSeaImg");
		this.landShadeTexture.setName("Terrain_shadeLandImg");
		// Each material's unit 0 is the base texture pass and unit 1 is its shade pass with the
		// chosen blend mode. The base passes take no blend mode.
		RenderPass shadePasses = scene.createPass(this.seaShadeTexture);
		RenderPass seaPass = scene.createPass(this.landShadeTexture);
		RenderPass sea = scene.createPass(this.seaTexture);
		RenderPass land = scene.createPass(this.landTexture);
		sea.clear();
		land.clear();
		sea.setViewport(1, 1);
		shadePasses.setBlendMode(combineMode);
		seaMat.setEffect(0, sea);
		seaMat.setEffect(1, shadePasses);
		seaPass.setBlendMode(combineMode);
		landMat.setEffect(0, land);
		landMat.setEffect(1, seaPass);
	}

	/**
	 * Wraps positions (3 floats per vertex) and two 2-float texture coordinate streams into one
	 * vertex buffer. All three arrays must describe the same vertex count.
	 */
	private VtxBuffer buildMesh(BaseRenderer scene, float[] positions, float[] uvs, float[] secondaryUvs) {
		VertexAttribArray verts = scene.createTextureFromData((1), positions, (3), null);
		VertexAttribArray uvA = scene.createTextureFromData((5), uvs, (2), null);
		VertexAttribArray uvB = scene.createTextureFromData((5), secondaryUvs, (2), null);
		VertexAttribArray[] streams = { uvA, uvB };
		return scene.createMaterialWithUnits(verts, null, null, streams, (0));
	}

	/**
	 * Pixels whose channel 3 is not 255 take a noise height, and all others stay at 0. Java bytes
	 * are signed, so noise heights run from -148 to 107 before smoothing.
	 */
	private static float[] heightsFromImage(int[] pixels, int width, int height, int scale, int seed) {
		byte[] noise = new NoiseGenerator(seed).generate(width, height, scale);
		float[] values = new float[height * width];
		int index = 0;

		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				if (ColorUtil.channel(pixels[index], (3)) != (255)) {
					values[index] = noise[index] - 20f;
				} else {
					values[index] = 0f;
				}

				++index;
			}
		}

		// Two smoothing passes run after the noise is applied, so the pass count sets how soft the
		// coastlines and peaks are.
		smoothHeights(values, width, height, 2);
		return values;
	}

	/**
	 * The coarse mesh (step 2) gets weight Float.MAX_VALUE and the fine mesh (step 1) gets
	 * viewDistance. Slots 0 and 1 of each tile hold these meshes.
	 */
	private WeightedVtxArray[] buildTiles() {
		BaseRenderer scene = this.scene;
		WeightedVtxArray[] tiles = new WeightedVtxArray[tilesAcross * tilesDown];
		for (int y = 0; y < tilesDown; ++y) {
			for (int x = 0; x < tilesAcross; ++x) {
				String name = "[" + x + "," + y + "]";
				MorphNode loMesh = null;
				MorphNode hiMesh = null;
				int baseX = x * 16;
				int baseY = y * 16;
				VtxBuffer loBuffer = buildTileMesh(scene, baseX, baseY, (2));
				VtxBuffer hiBuffer = buildTileMesh(scene, baseX, baseY, (1));
				if (loBuffer != null) {
					loBuffer.setColor(lodLevel);
					loMesh = scene.createMaterialMesh(loBuffer, renderer, landMaterial);
					loMesh.setLabel("Terrain_lo" + name);
					loMesh.setBoundsBox((Transform) null);
				}
				if (hiBuffer != null) {
					hiBuffer.setColor(lodLevel);
					hiMesh = scene.createMaterialMesh(hiBuffer, renderer, landMaterial);
					hiMesh.setLabel("Terrain_hi" + name);
					hiMesh.setBoundsBox((Transform) null);
				}
				// Tiles whose cells are all flat produce no node, which leaves that tiles slot
				// null.
				if (loMesh != null || hiMesh != null) {
					WeightedVtxArray tile = (WeightedVtxArray) scene
							.getSceneChild(2);
					tile.setLabel("Terrain" + name);
					tile.setPriority((1));
					Transform transform = new TranslateTransform();
					// The translation equals the negation of the offset buildTileMesh subtracts
					// from each vertex, so local vertices land back at world cell × 25 + 200.
					transform.setTranslation(
							baseX * (25) + 200.0f,
							0f,
							baseY * (25) + 200.0f);
					tile.setBoundsBox(transform);
					if (loMesh != null) {
						loMesh.setWeight(Float.MAX_VALUE);
						tile.setChildAt((0), loMesh);
					}

					if (hiMesh != null) {
						hiMesh.setWeight(viewDistance);
						tile.setChildAt((1), hiMesh);
					}

					tiles[this.tileIndex(x, y)] = tile;
				}
			}
		}

		return tiles;
	}

	/**
	 * Builds one rectangle covering the whole map at height 0.5, just above the zero-height cells
	 * that tile meshes leave out. Its four vertices go in strip order (0,0), (0,H), (W,0), (W,H),
	 * forming two triangles.
	 */
	private LayoutNode buildSeaNode() {
		float[] positions = new float[seaVertexCount * (3)];
		float[] uvA = new float[seaVertexCount * (2)];
		float[] uvB = new float[seaVertexCount * (2)];
		Vector3.setVertex(positions, 0f, 0.5f, 0f, (0));
		uvA[0] = 0f;
		uvA[1] = 0f;
		uvB[0] = 0f;
		uvB[1] = 0f;
		// uvA counts cells, so the sea texture repeats once per cell. uvB spans 0 to 1, so the
		// shade image is stretched once over the map.
		Vector3.setVertex(positions, 0f, 0.5f, gridHeight * (25), (3));
		uvA[2] = 0f;
		uvA[3] = gridHeight;
		uvB[2] = 0f;
		uvB[3] = 1f;
		Vector3.setVertex(positions, gridWidth * (25), 0.5f, 0f, (6));
		uvA[4] = gridWidth;
		uvA[5] = 0f;
		uvB[4] = 1f;
		uvB[5] = 0f;
		Vector3.setVertex(positions, gridWidth * (25), 0.5f, gridHeight * (25), (9));
		uvA[6] = gridWidth;
		uvA[7] = gridHeight;
		uvB[6] = 1f;
		uvB[7] = 1f;

		VtxBuffer buffers = this.buildMesh(this.scene, positions, uvA, uvB);
		buffers.setColor(lodLevel);
		MorphNode node = scene.createMaterialMesh(buffers, renderer, seaMaterial);
		node.setLabel("Sea");
		node.setBoundsBox((Transform) null);
		node.markClean();
		return node;
	}

	private final int tileIndex(int x, int y) {
		return tilesAcross * y + x;
	}

	/**
	 * Maps exact pixel colours to decor kinds and returns -1 for any colour not listed. No colour
	 * here also appears in resourceKind.
	 */
	private static int decorKind(int rgb) {
		switch (rgb) {
		case -16739073:
			return 11;
		case -16711681:
			return 17;
		case -12058369:
			return 16;
		case -8454089:
			return 13;
		case -8388353:
			return 8;
		case -65536:
			return 0;
		case -65426:
			return 10;
		case -65316:
			return 12;
		case -10240:
			return 15;
		default:
			return (-1);
		}
	}

	/**
	 * Walks the image row by row and converts each pixel to world coordinates at 25 units per
	 * cell. Decor lands exactly on the cell corner. Resources are checked only when the decor
	 * lookup fails, and each is jittered by nextInt(25) - 12, which is -12 to 12 on each axis.
	 */
	public static void scatterObjects(int[] pixels, int width, int height, Itemset resources, Itemset decor) {
		Random rng = MathUtil.newRandom();

		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int rgb = pixels[y * width + x];
				float baseX = x * (25);
				float baseY = y * (25);
				int kind = decorKind(rgb);
				if (kind != -1) {
					decor.add(new Vec2f(baseX, baseY, (20006), kind));
				} else {
					kind = resourceKind(rgb);
					if (kind != -1) {
						baseX += rng.nextInt((25)) - (12);
						baseY += rng.nextInt((25)) - (12);
						resources.add(new Vec2f(baseX, baseY, (20004), kind));
					}
				}
			}
		}

	}

	public static float getViewDistance() {
		return viewDistance;
	}

	/**
	 * Returns a fixed colour for 1, 2 and 3, and one shared fallback colour for every other value,
	 * including 0 and negatives.
	 */
	public static int levelColor(int layers) {
		switch (layers) {
		case (1):
			return -16711936;
		case (2):
			return -2302721;
		case (3):
			return -2894893;
		default:
			return -989556;
		}
	}

	/**
	 * Also used by buildShading, where any listed colour darkens the land shade by 50.
	 */
	private static int resourceKind(int rgb) {
		switch (rgb) {
		case -16744448:
			return 1;
		case -16711936:
			return 2;
		case -16711808:
			return 0;
		case -32768:
			return 3;
		case -8355712:
			return 4;
		default:
			return (-1);
		}
	}

	/**
	 * 1 or less gives 800, 2 or 3 gives 1200, and 4 or more gives 3200.
	 */
	public static void setViewDistance(int layers) {
		viewDistance = layers <= (1) ? 800.0f : (layers < (4) ? 1200.0f : 3200.0f);
	}

	/**
	 * Creates two Skin nodes with bone ids 0 and 1, seeded from the placement origin and rotation.
	 * The second gets two fixed vectors added to its transform. Both nodes are stored as the list
	 * that getLayers returns.
	 */
	private void buildCameraRig(Placement placement) {
		this.lodLevel = placement.layer;
		BaseRenderer scene = this.scene;
		Skin parent = (Skin) scene.createNode(403);
		parent.setBoneId((0));
		parent.setKeyframe(0, placement.originX);
		Skin panSkin = (Skin) scene.createNode(403);
		panSkin.setBoneId((1));
		panSkin.setKeyframe(0, placement.originY);
		panSkin.setRotation(placement.rotation);
		Transform panTransform = panSkin.getTransform();
		panTransform.addVector4((1), -1.8849558f, 0f, 1f, 0f);
		panTransform.addVector4((1), -0.7853982f, 0f, 0f, 1f);
		Itemset skins = new Itemset((2));
		skins.add(parent);
		skins.add(panSkin);
		this.layers = skins;
	}

	/**
	 * Emits one triangle strip per row of quads, with two vertices per column (top at y, bottom at
	 * y + step). Any quad whose four corners all have zero height and zero curvature is skipped.
	 * Separate runs are joined by degenerate vertices. The counting pass and the filling pass must
	 * apply identical rules, or the arrays are sized wrong. Returns null when every quad is flat.
	 */
	private VtxBuffer buildTileMesh(BaseRenderer scene, int baseX, int baseY, int step) {
		// first pass counts the strip vertices, second pass fills them in
		int vertexCount = 0;
		// pinned stops the very first run from adding a leading duplicate vertex, since there is
		// nothing before it to bridge.
		int pinned = 1;
		int runStarted = 0;
		int runClosed = 0;
		int gapPending = 0;

		// Bounds are inclusive, so step 1 visits 17 columns and step 2 visits 9, sharing the edge
		// row and column with the neighbouring tile.
		for (int y = baseY; y <= baseY + 16; y += step) {
			for (int x = baseX; x <= baseX + 16; x += step) {
				boolean flatCenter = heightAt(x, y) == 0f
						&& curvatureAt(x, y) == 0f;
				boolean flatEast = heightAt(x + step, y) == 0f
						&& curvatureAt(x + step, y) == 0f;
				flatCenter = flatCenter && flatEast && heightAt(x, y + step) == 0f
						&& curvatureAt(x, y + step) == 0f
						&& heightAt(x + step, y + step) == 0f
						&& curvatureAt(x + step, y + step) == 0f;
				boolean flatCorner = heightAt(x + step, y) == 0f
						&& curvatureAt(x + step, y) == 0f;
				flatCorner = flatCorner && heightAt(x + step, y + step) == 0f
						&& curvatureAt(x + step, y + step) == 0f;
				if (flatCenter) {
					if (runStarted != 0) {
						gapPending = 1;
						runStarted = 0;
					}
				} else if (runStarted != 0 || (runStarted == 0 && x != baseX + 16 && !flatCorner)) {
					if (gapPending != 0) {
						++vertexCount;
						gapPending = 0;
					}

					if (runStarted == 0) {
						if (pinned != 0) {
							pinned = 0;
						} else {
							++vertexCount;
						}

						runStarted = 1;
					}

					++vertexCount;
					++vertexCount;
				}
			}

			if (runStarted != 0) {
				gapPending = 1;
				runStarted = 0;
			}
		}

		// In this pass vertexCount counts vertices, but in the filling pass below it indexes
		// floats and so advances by 3.
		if (vertexCount == 0) {
			return null;
		} else {
			// Vertices are stored relative to the tile's translation set in buildTiles.
			float offsetX = -(baseX * 25 + 200.0f);
			float offsetY = -(baseY * 25 + 200.0f);
			float[] positions = new float[vertexCount * 3];
			float[] tex0 = new float[vertexCount * 2];
			float[] tex1 = new float[vertexCount * 2];
			runStarted = 0;
			pinned = 1;
			runClosed = 0;
			vertexCount = 0;
			int cursor0 = 0;
			int cursor1 = 0;

			for (int y = baseY; y <= baseY + 16; y += step) {
				for (int x = baseX; x <= baseX + 16; x += step) {
					boolean flatCenter = heightAt(x, y) == 0f
							&& curvatureAt(x, y) == 0f;
					boolean flatEast = heightAt(x + step, y) == 0f
							&& curvatureAt(x + step, y) == 0f;
					flatCenter = flatCenter && flatEast && heightAt(x, y + step) == 0f
							&& curvatureAt(x, y + step) == 0f
							&& heightAt(x + step, y + step) == 0f
							&& curvatureAt(x + step, y + step) == 0f;
					boolean flatCorner = heightAt(x + step, y) == 0f
							&& curvatureAt(x + step, y) == 0f;
					flatCorner = flatCorner && heightAt(x + step, y + step) == 0f
							&& curvatureAt(x + step, y + step) == 0f;
					if (flatCenter) {
						if (runStarted != 0) {
							runStarted = 0;
							runClosed = 1;
						}
					} else if (runStarted != 0 || (runStarted == 0 && x != baseX + 16 && !flatCorner)) {
						// After a gap, the repeated lower vertex plus the repeated first vertex of
						// the new run produce zero-area triangles that stitch the strips together.
						if (runClosed != 0) {
							// repeat the last lower vertex so the strip bridges the gap
							System.arraycopy(tempVertex, 0, positions, vertexCount, 3);
							vertexCount += 3;
							tex0[cursor0++] = 0f;
							tex0[cursor0++] = 0f;
							tex1[cursor1++] = 0f;
							tex1[cursor1++] = 0f;
							runClosed = 0;
						}

						if (runStarted == 0) {
							if (pinned != 0) {
								pinned = 0;
							} else {
								positions[vertexCount++] = x * 25 + offsetX;
								positions[vertexCount++] = heightAt(x, y);
								positions[vertexCount++] = y * 25 + offsetY;
								// Integer division then mod 2 alternates u between 0 and 1 across
								// columns. For example, step 2 and x = 6 give 3 % 2 = 1.
								tex0[cursor0++] = x / step % 2;
								tex0[cursor0++] = 0f;
								// The second coordinate set spans the whole map from 0 to 1,
								// matching the shade textures.
								tex1[cursor1++] = (float) x / (gridWidth - 1);
								tex1[cursor1++] = (float) y / (gridHeight - 1);
							}

							runStarted = 1;
						}

						positions[vertexCount++] = x * 25 + offsetX;
						positions[vertexCount++] = heightAt(x, y);
						positions[vertexCount++] = y * 25 + offsetY;
						tex0[cursor0++] = x / step % 2;
						tex0[cursor0++] = 0f;
						tex1[cursor1++] = (float) x / (gridWidth - 1);
						tex1[cursor1++] = (float) y / (gridHeight - 1);
						tempVertex[0] = x * 25 + offsetX;
						tempVertex[1] = heightAt(x, y + step);
						tempVertex[2] = y * 25 + offsetY + step * 25;
						System.arraycopy(tempVertex, 0, positions, vertexCount, 3);
						vertexCount += 3;
						tex0[cursor0++] = x / step % 2;
						tex0[cursor0++] = 1f;
						tex1[cursor1++] = (float) x / (gridWidth - 1);
						tex1[cursor1++] = (float) (y + step) / (gridHeight - 1);
					}
				}

				// Ending a row always closes the run, so each row starts a separate strip joined
				// by degenerate vertices.
				if (runStarted != 0) {
					runStarted = 0;
					runClosed = 1;
				}
			}

			VtxBuffer tileMesh = this.buildMesh(scene, positions, tex0, tex1);
			tileMesh.onFree();
			return tileMesh;
		}
	}

	/**
	 * Reads a cell with both coordinates clamped to the grid, so neighbour reads past the edges
	 * repeat the border values.
	 */
	private float heightAt(int x, int y) {
		return heights[clampRow(y) * gridWidth + clampCol(x)];
	}

	/**
	 * Returns how far a cell stands above the mean of its 8 neighbours. For example, a centre of
	 * 10 with all neighbours at 6 gives 4.
	 */
	private float curvatureAt(int x, int y) {
		float neighbors = heightAt(x - 1, y - 1) + heightAt(x, y - 1);
		neighbors += heightAt(x + 1, y - 1);
		neighbors += heightAt(x + 1, y);
		neighbors += heightAt(x + 1, y + 1);
		neighbors += heightAt(x, y + 1);
		neighbors += heightAt(x - 1, y + 1);
		neighbors += heightAt(x - 1, y);
		float average = neighbors / 8.0f;
		return heightAt(x, y) - average;
	}

	/**
	 * Splits each 25-unit cell along its diagonal and interpolates within the triangle that holds
	 * the point. For x = 30 and y = 10: cell (1, 0), fx = 0.2, fy = 0.4, and because the sum is
	 * below 1 the lower triangle gives h0 + 0.2·(h1 - h0) + 0.4·(h2 - h0).
	 */
	public float heightAtPoint(float x, float y) {
		int cellX = (int) x / (25);
		int cellY = (int) y / (25);
		cornerHeights[0] = heightAt(cellX, cellY);
		cornerHeights[1] = heightAt(cellX + 1, cellY);
		cornerHeights[2] = heightAt(cellX, cellY + 1);
		cornerHeights[3] = heightAt(cellX + 1, cellY + 1);
		float fx = x % 25.0f / 25.0f;
		float fy = y % 25.0f / 25.0f;
		if (fx + fy < 1f) {
			return cornerHeights[0] + (cornerHeights[1] - cornerHeights[0]) * fx
					+ (cornerHeights[2] - cornerHeights[0]) * fy;
		} else {
			return cornerHeights[3] + (cornerHeights[1] - cornerHeights[3]) * (1f - fy)
					+ (cornerHeights[2] - cornerHeights[3]) * (1f - fx);
		}
	}

	/**
	 * Makes the node's position relative to its tile, then appends it to the tile's child slot 1,
	 * creating that child list with capacity 4 on first use.
	 */
	public void placeOnTerrain(float x, float y, float z, LayoutNode node) {
		LayoutNode tile = this.tileAt(x, z);
		Transform tileBox = tile.getMarkedBounds();
		Transform nodeBox = node.getMarkedBounds();
		nodeBox.setTranslation(x - tileBox.readAxis(0), y, z - tileBox.readAxis(2));
		LayoutNode layer = tile.getChildAt((1));
		if (layer.getChildList() == null) {
			layer.initChildrenWithSpacing((4), true);
		}

		layer.appendChild(node);
	}

	/**
	 * A world coordinate maps to its tile by dividing by 25 × 16. For example, x = 1000 gives tile
	 * 2. Coordinates off the tile grid return null.
	 */
	protected LayoutNode tileAt(float x, float z) {
		int tileX = (int) (x / 25.0f / 16.0f);
		int tileY = (int) (z / 25.0f / 16.0f);
		if (tileX > -1 && tileY > -1 && tileX < tilesWide && tileY < tilesHigh) {
			return tiles[this.tileIndex(tileX, tileY)];
		} else {
			return null;
		}
	}

	protected LayoutNode tileLayerAt(float x, float z, int layer) {
		LayoutNode tile = this.tileAt(x, z);
		if (tile == null) {
			return null;
		} else {
			return tile.getChildAt((layer));
		}
	}

	public Itemset getLayers() {
		return layers;
	}

	public LayoutNode getSeaNode() {
		return seaNode;
	}

	@Override
	protected NodeFactory createChildListFactory() {
		return VtxNodeFactory.getInstance();
	}

	/**
	 * All bounds are strict, so points on the map edges count as outside.
	 */
	public final boolean inBounds(float x, float y) {
		return x > 0f && y > 0f
				&& x < (gridWidth * (25)) && y < (gridHeight * (25));
	}

	/**
	 * For every child tile, packs and sorts the list held in that tile's child slot 1, which is
	 * the same list that placeOnTerrain and isBlocked use.
	 */
	public void updateAnimations() {
		int total = children.capacity();

		for (int index = 0; index < total; ++index) {
			LayoutNode node = getChildAt(index);
			if (node != null) {
				node = node.getChildAt((1));
				if (node != null) {
					Itemset nodes = node.getChildList();
					if (nodes != null) {
						int count = nodes.size();
						nodes.setSize(count);
						nodes.pack();
						EntitySorts.sortList((1), nodes, 0, count);
					}
				}
			}
		}

	}

	/**
	 * Uses squared distance on the x and z axes to each tile's translation. It then bubble sorts
	 * the first visibleCount tiles nearest first, keeping distances in step and stopping early
	 * once a pass makes no swap.
	 */
	public void sortTilesByDistance(float cameraX, float cameraY, float heading) {
		WeightedVtxArray[] tiles = (WeightedVtxArray[]) this.children.toArray();
		float[] distances = this.distanceSq;
		float forwardX = -(float) Math.sin(heading);
		float forwardY = -(float) Math.cos(heading);
		int visible = this.visibleCount;

		for (int i = 0; i < visible; ++i) {
			WeightedVtxArray tile = tiles[i];
			TranslateTransform transform = (TranslateTransform) tile.getTransform();
			float dx = cameraX - transform.readAxis(0);
			float dy = cameraY - transform.readAxis(2);
			distances[i] = dx * dx + dy * dy;
			// far tiles behind the camera are flagged
			if (distances[i] > 160000.0f && dx * forwardX + dy * forwardY < 0f) {
				tile.enableFlags((1024));
			} else {
				tile.clearFlags((1024));
			}
		}

		// Each pass settles the largest remaining distance at the end, so the next pass can stop
		// one element earlier.
		--visible;
		while (visible > 0) {
			int swapped = 0;

			for (int i = 0; i < visible; ++i) {
				WeightedVtxArray tile = tiles[i];
				WeightedVtxArray nextTile = tiles[i + 1];
				float dist = distances[i];
				float nextDist = distances[i + 1];
				if (dist > nextDist) {
					tiles[i] = nextTile;
					tiles[i + 1] = tile;
					distances[i] = nextDist;
					distances[i + 1] = dist;
					swapped = 1;
				}
			}

			if (swapped == 0) {
				break;
			}

			--visible;
		}

	}

	/**
	 * The shade textures exist only after loadConfig has run buildShading, so before that both
	 * fields are null.
	 */
	@Override
	protected void onDispose() {
		super.onDispose();
		if (this.seaShadeTexture != null) {
			this.seaShadeTexture.dispose();
			this.landShadeTexture.dispose();
		}
	}

	/**
	 * Tests the point against every non-null node in its tile's slot-1 list, and returns true as
	 * soon as one shape classifies the point as 2.
	 */
	public boolean isBlocked(float x, float y, float z) {
		LayoutNode terrainLayer = this.tileLayerAt(x, z, (1));
		if (terrainLayer == null) {
			return false;
		} else {
			Itemset unitsOnTile = terrainLayer.getChildList();
			if (unitsOnTile == null) {
				return false;
			} else {
				int unitCount = unitsOnTile.size();
				if (unitCount <= 0) {
					return false;
				} else {
					LayoutNode[] units = (LayoutNode[]) unitsOnTile.toArray();
					int checked = 0;

					// Null entries are skipped without counting, so the loop stops after unitCount
					// live entries.
					for (int index = 0; checked < unitCount; ++index) {
						LayoutNode unit = units[index];
						if (unit != null) {
							if (unit.getRenderNode().getShape().classify(x, y, z) == 2) {
								return true;
							}

							++checked;
						}
					}

					return false;
				}
			}
		}
	}

	/**
	 * The call order matters. The grid sizes and the rig (for lodLevel) come first, then heights,
	 * which shading and meshes read. Materials must exist before shading assigns their effects,
	 * and before tiles and sea use them.
	 */
	public void loadConfig(UnitType2 map, int[] levelPixels) {
		this.gridWidth = map.gridWidth;
		this.gridHeight = map.gridHeight;
		this.tilesAcross = this.gridWidth / (16);
		this.tilesDown = this.gridHeight / (16);
		this.seed = map.seed;
		this.noiseScale = map.noiseScale;
		this.flatMode = map.range;
		this.slopeScale = map.scale;
		this.tilesWide = this.gridWidth / (16);
		this.tilesHigh = this.gridHeight / (16);
		this.buildCameraRig(map.sprite);
		this.heights = heightsFromImage(levelPixels, this.gridWidth, this.gridHeight, this.noiseScale, this.seed);
		BaseRenderer scene = this.scene;
		this.seaMaterial = (EffectNode) scene.createNode(412);
		EffectNode seaMat = this.seaMaterial;
		this.landMaterial = (EffectNode) scene.createNode(412);
		EffectNode landMat = this.landMaterial;
		this.buildShading(levelPixels, landMat, seaMat);
		scene.registerBuffer(seaMat);
		scene.registerBuffer(landMat);
		this.tiles = this.buildTiles();
		this.seaNode = this.buildSeaNode();
		this.initChildrenWithSpacing(this.tilesAcross * this.tilesDown, false);
		this.clearFlags((16));
		// The returned count sets how many tiles sortTilesByDistance processes and sizes its
		// distance buffer.
		this.visibleCount = EntityPool.create(this, this.tiles);
		this.distanceSq = new float[this.visibleCount];
	}
}
