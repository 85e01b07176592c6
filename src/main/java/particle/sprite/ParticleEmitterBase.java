/*
 * Keeps particles in parallel per-slot arrays, where an age of Integer.MIN_VALUE marks a free slot
 * and aliveCount counts the live ones. Flag group 6, set in the constructor, chooses which arrays
 * exist, and allocateBuffers must run before particles are emitted or advanced. On each onEvent
 * the subclass moves the particles, then every live age gains dt. When an emit interval is set,
 * the tick also periodically redraws or rebuilds bounds through renderBatch and drawParticleQuads.
 * update discards all particles and rerolls random rotations and ranges. The first instance
 * constructed reads the vertex color format into static fields that all later instances share.
 */
package particle.sprite;

import property.bag.PropertyBag;
import app.scene.Board;
import app.render.ColorUtil;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.scroll.AppNode;
import app.scroll.ColorCodec;
import app.scroll.Primitive;
import app.morph.SceneRenderer;
import app.util.ArrayUtil;

/**
 * Base class for particle emitters that store their state in parallel arrays.
 * Subclasses implement {@link #advanceParticles(float)},
 * {@link #drawParticleQuads(Bounds)} and {@link #applyRandomRanges()}.
 */
public abstract class ParticleEmitterBase extends Primitive {
	private float[] positions;
	private float[] velocities;
	private float[] rotations;
	private float[] texCoords;
	private float[] sizes;
	private int[] ages;
	private int[] lifetimes;
	private byte[] colors;
	private byte[] layerIds;
	private short[] types;
	private byte[] flags;
	private int aliveCount;
	private int emitTimer;
	private final EmitterLayer[] layers;

	private int capacity = 1000;
	/**
	 * Integer.MIN_VALUE turns off the periodic step in onEvent until setEmitInterval is called.
	 */
	private int emitInterval = Integer.MIN_VALUE;

	// Vertex color format settings, read once from the renderer's configuration.
	protected static int colorFormat = -1;
	protected static int colorStride;
	protected static int colorChannel = -1;
	protected static boolean premultiplyAlpha;
	protected static byte[] scratchColor;

	private Board host;
	private final byte[] colorScratch;
	private final int texMode;

	ParticleEmitterBase(
			AppNode node, int family, int kind, int baseFlags,
			int extraFlags, EmitterLayer[] emitterLayers,
			int texMode, int rgba, int seed) {
		super(node, family, kind, baseFlags);
		setLayerCount(1);
		setFlags(3, 8);

		// Only the first emitter constructed reads the settings; later ones reuse these static
		// values.
		if (colorFormat == -1) {
			PropertyBag core = ((SceneRenderer) node.getRoot().getSceneNode()).getSettings();
			colorFormat = core.getInt("vertexColorFormat");
			colorStride = ColorCodec.colorFormatOf(colorFormat);
			colorChannel = ColorCodec.channelOf(colorFormat, 3);
			premultiplyAlpha = core.getBoolean("tex2DAlphaPremultiplyPreferred");
			scratchColor = new byte[colorStride];
		}

		this.layers = emitterLayers;
		// Flag group 6 selects the per-particle arrays created in allocateBuffers.
		if (emitterLayers.length > 1) {
			// Bit 0x100 (256) makes allocateBuffers create the per-slot layer id array, needed
			// only when there is more than one layer.
			extraFlags |= 0x100;
		}

		this.texMode = texMode;

		if (texMode != -1) {
			// A texture mode adds bit 4, which allocates the rotations array.
			extraFlags |= 4;
		}

		// 0x21 always requests positions (1) and ages (32), the two arrays every slot loop relies
		// on.
		int flags = extraFlags | 0x21;
		setFlags(6, flags);

		colorScratch = new byte[colorStride];
		// Packs the emitter's own color once; getColorChannelValue later reads one byte of it as
		// the starting fade value.
		ColorCodec.packColor(rgba, colorFormat, colorScratch, 0);
		setColor(0, seed);
	}

	protected void renderBatch(Bounds outBounds) {
		// With no live particles the bounds are cleared instead of being built from an empty loop.
		if (aliveCount == 0) {
			outBounds.clear();
		}
		else {
			outBounds.begin();
			drawParticleQuads(outBounds);
		}
	}

	protected abstract void drawParticleQuads(Bounds outBounds);


	protected final int[] getAges() {
		return ages;
	}

	/**
	 * Adds a particle using the emitter's default seed.
	 */
	public final int addParticle(float x, float y, float z,
	                             float vx, float vy, float vz,
	                             float size) {
		return emitParticle(x, y, z, vx, vy, vz, size, getColor(0), 0, 0, 0);
	}

	/**
	 * Advances the particles by {@code dt} milliseconds.
	 */
	@Override
	protected void onEvent(int dt) {
		super.onEvent(dt);

		// Subclasses see ages from before this tick. The pass below then adds dt to each live slot
		// and stops once it has visited aliveCount of them.
		if (aliveCount > 0) {
			advanceParticles(dt / 1000.0f);
		}

		int[] ages = getAges();
		for (int i = 0, visited = 0; visited < aliveCount; i++) {
			if (ages[i] != Integer.MIN_VALUE) {
				ages[i] += dt;
				visited++;
			}
		}

		int interval = emitInterval;
		if (interval != Integer.MIN_VALUE) {
			// The timer keeps the overshoot: with interval 100, a timer at 80 and dt 50, elapsed
			// is 130, the step runs and the timer restarts at 30. At most one step runs per tick,
			// even if dt spans several intervals.
			int elapsed = emitTimer + dt;
			emitTimer = elapsed;
			if (elapsed >= interval) {
				emitTimer = elapsed - interval;
				// If bit 4 of group 2 is set, only a redraw is requested. Otherwise the bounds are
				// rebuilt in a pooled Bounds that is released afterwards.
				if (hasFlags(2, 4)) {
					requestRedraw();
				} else {
					Bounds scratch = Bounds.obtain();
					renderBatch(scratch);
					updateBounds(scratch);
					Bounds.release();
				}
			}
		}
	}


	@Override
	public void update() {
		super.update();

		// An update discards every live particle before refreshing the emit state and rerolling
		// rotations.
		if (aliveCount > 0) {
			removeAllParticles();
		}

		updateEmitState();

		if (rotations != null) {
			updateRandoms();
		}
	}

	protected void updateEmitState() {
		// Unless bit 2048 of group 2 is set, this either requests a redraw or resets an existing
		// bounding box to empty. removeParticle calls it when the last particle goes, and
		// allocateBuffers calls it after reallocating.
		if (!hasFlags(2, 2048)) {
			if (hasFlags(2, 4)) {
				requestRedraw();
			} else {
				if (getBoundingBox() != null) {
					updateBounds(Bounds.EMPTY);
				}
			}
		}
	}

	/**
	 * Returns the index of the oldest alive particle, or {@code -1} when none.
	 */
	private int findOldestIndex() {
		int[] agesArr = getAges();
		int alive = aliveCount;
		if (alive == 0) {
			return -1;
		}
		int remaining = alive;
		int idx = 0;
		int longest = 0;
		int bestAge = 0;
		// The scan stops after alive live slots; the strict > keeps the earliest slot among equal
		// oldest ages.
		while (remaining > 0) {
			int a = agesArr[idx];
			if (a != Integer.MIN_VALUE) {
				if (a > bestAge) {
					bestAge = a;
					longest = idx;
				}
				remaining--;
			}
			idx++;
		}
		return longest;
	}

	/**
	 * Emits a particle into a free slot, or into the oldest one when recycling is enabled.
	 *
	 * @return the slot index, or {@code -1} if no slot is available.
	 */
	public int emitParticle(
			float px, float py, float pz,
			float vx, float vy, float vz,
			float size,
			int colorRgba, int layerId, int kind, int age) {
		float[] pos = getPositions();
		int[] agesArr = getAges();
		// The first free slot is reused. If none is free and bit 16 of group 3 is set, the oldest
		// particle is removed and its slot taken. Otherwise -1 is returned and nothing is written.
		int slot = ArrayUtil.indexOf(agesArr, Integer.MIN_VALUE);
		if (slot == -1) {
			boolean recycle = hasFlags(3, 16);
			if (recycle) {
				slot = findOldestIndex();
				removeParticle(slot);
			}
		}
		if (slot != -1) {
			// Vector arrays hold three floats per slot, so slot 5 starts at index 15.
			int base = slot * 3;
			pos[base + 0] = px;
			pos[base + 1] = py;
			pos[base + 2] = pz;

			float[] vel = getVelocities();
			if (vel != null) {
				vel[base + 0] = vx;
				vel[base + 1] = vy;
				vel[base + 2] = vz;
			}

			float[] sz = getSizes();
			if (sz != null) {
				sz[slot] = size;
			}

			// Age 0 marks the slot live; the age parameter is stored in the flag byte below, not
			// here.
			ages[slot] = 0;

			byte[] colorArr = this.colors;
			if (colorArr != null) {
				// The color is packed into the shared static scratch buffer, then copied into this
				// slot's colorStride bytes.
				ColorCodec.packColor(colorRgba, colorFormat, scratchColor, 0);
				System.arraycopy(scratchColor, 0, colorArr, slot * colorStride, colorStride);
			}

			byte[] layerIdBuf = this.layerIds;
			if (layerIdBuf != null) {
				layerIdBuf[slot] = (byte) layerId;
			}

			short[] typeBuf = this.types;
			if (typeBuf != null) {
				typeBuf[slot] = (short) kind;
			}

			byte[] flagBuf = this.flags;
			if (flagBuf != null) {
				flagBuf[slot] = (byte) age;
			}

			// The count rises only after every array for the slot is written, so loops bounded by
			// aliveCount never reach a half-filled slot.
			aliveCount++;

			// With bit 262144 of group 2 set, a circle of radius size around the new particle is
			// merged into the bounds. An existing box is replaced only when relationTo does not
			// return 2; with no box, the circle becomes the bounds.
			if (hasFlags(2, 262144)) {
				Bounds bounds = getBoundingBox();
				Bounds particle = Bounds.obtain();
				particle.setCircle(px, py, pz, size);
				if (bounds != null) {
					if (bounds.relationTo(particle) != 2) {
						particle.mergeWith(bounds);
						updateBounds(particle);
					}
				} else {
					updateBounds(particle);
				}
				markDirty();
				Bounds.release();
			}
		}
		return slot;
	}

	/**
	 * Marks a particle slot as free.
	 */
	public void removeParticle(int idx) {
		int[] agesArr = getAges();
		// Only the age marker is reset; the other arrays keep their values until the slot is
		// reused. Callers must pass a live slot, since aliveCount is lowered without checking.
		agesArr[idx] = Integer.MIN_VALUE;
		--aliveCount;
		if (aliveCount == 0) {
			updateEmitState();
		}
	}

	public void removeAllParticles() {
		// Scans slots until aliveCount reaches zero; each removal lowers the count, and the last
		// removal triggers updateEmitState.
		for (int i = 0; aliveCount > 0; i++) {
			int[] agesArr = getAges();
			if (agesArr[i] != Integer.MIN_VALUE) {
				removeParticle(i);
			}
		}
	}



	@Override
	public final Board getBoard() {
		return host;
	}

	@Override
	public void setBoard(Board boardInstance) {
		host = boardInstance;
	}



	@Override
	protected int getTypeId() {
		return 7;
	}



	@Override
	protected Bounds createClipBounds(Bounds in, Bounds out) {
		// Clip bounds come only from the live particles; the in bounds are not used.
		renderBatch(out);
		return out;
	}



	public void allocateBuffers(int total) {
		// total is the slot count; vector arrays get three floats per slot, so 100 slots give 300
		// floats.
		int count = total * 3;
		if (hasFlags(6, 1)) {
			this.positions = new float[count];
		}
		if (hasFlags(6, 2)) {
			this.velocities = new float[count];
		}
		if (hasFlags(6, 16)) {
			this.sizes = new float[total];
		}
		if (hasFlags(6, 4)) {
			int texStride = getColorStride();
			// Rotation entries per slot use getColorStride, the component count for texMode, which
			// randomizeRotations and draw also use to step through the array.
			this.rotations = new float[total * texStride];
		}
		if (hasFlags(6, 8)) {
			int texStride = getTexStride();
			// texCoords holds getTexStride values per slot and is filled by fillRandomRange.
			this.texCoords = new float[total * texStride];
		}
		if (hasFlags(6, 32)) {
			this.ages = new int[total];
			// Every slot starts free.
			ArrayUtil.fill(ages, Integer.MIN_VALUE, 0, ages.length);
		}
		if (hasFlags(6, 64)) {
			this.lifetimes = new int[total];
			ArrayUtil.fill(lifetimes, Integer.MIN_VALUE, 0, lifetimes.length);
		}
		if (hasFlags(6, 128)) {
			this.colors = new byte[colorStride * total];
			ColorCodec.packColor(getColor(0), colorFormat, scratchColor, 0);
			// Every slot starts with the emitter's own packed color.
			ArrayUtil.repeatCopy(colors, scratchColor, 0, total);
		}
		if (hasFlags(6, 256)) {
			this.layerIds = new byte[total];
		}
		if (hasFlags(6, 512)) {
			this.types = new short[total];
		}
		if (hasFlags(6, 1024)) {
			this.flags = new byte[total];
		}

		// Reallocation drops any live particles, so the count restarts at zero and the empty state
		// is applied.
		aliveCount = 0;
		updateEmitState();
	}


	protected final byte[] getColorBytes() {
		return colors;
	}

	protected final int getColorChannelValue() {
		// Masked with 0xFF so a stored byte of -1 reads as 255.
		return colorScratch[colorChannel] & 0xFF;
	}

	protected final short[] getTypes() {
		return types;
	}

	protected final byte[] getFlags() {
		return flags;
	}

	public final int getAliveCount() {
		return aliveCount;
	}

	public final int getLayerLife(int layer) {
		return layers[layer].getLife();
	}

	public final int getLayerCount() {
		return layers.length;
	}

	protected final int getColorStride() {
		return ColorUtil.componentsFor(texMode);
	}

	protected int getTexStride() {
		return ColorUtil.texComponents(texMode);
	}

	protected abstract void advanceParticles(float deltaSeconds);

	protected final byte[] getLayerIds() {
		return layerIds;
	}

	protected final float[] getPositions() {
		return positions;
	}

	protected final float[] getVelocities() {
		return velocities;
	}

	protected final float[] getSizes() {
		return sizes;
	}

	protected final float[] getRotations() {
		return rotations;
	}

	protected abstract void applyRandomRanges();

	protected void randomizeRotations() {
		float[] rots = getRotations();
		int texStride = getColorStride();
		// Mode 3 writes a random angle scaled by 2π at the start of each stride. Mode 2 writes an
		// angle followed by the x, y and z of a pooled vector after reset, four floats per entry.
		// Other modes leave the array unchanged.
		if (texMode == 3) {
			for (int i = 0, n = rots.length; i < n; i += texStride) {
				rots[i] = ColorUtil.randomUnit() * 6.2831855f;
			}
		} else if (texMode == 2) {
			Vector3 vectorA = Vector3.obtain();
			for (int i = 0, n = rots.length; i < n; ) {
				vectorA.reset();
				rots[i++] = ColorUtil.randomUnit() * 6.2831855f;
				rots[i++] = vectorA.x;
				rots[i++] = vectorA.y;
				rots[i++] = vectorA.z;
			}
			Vector3.release();
		}
	}

	protected void fillRandomRange(float min, float max, boolean randomSign) {
		float[] buf = this.texCoords;
		float range = max - min;
		// Each value is min + randomUnit * (max - min); with randomSign, randomInt(2) returning 0
		// negates it.
		if (randomSign) {
			for (int i = 0, n = buf.length; i < n; i++) {
				float value = ColorUtil.randomUnit() * range + min;
				if (ColorUtil.randomInt(2) == 0) {
					value = -value;
				}
				buf[i] = value;
			}
		} else {
			for (int i = 0, n = buf.length; i < n; i++) {
				buf[i] = ColorUtil.randomUnit() * range + min;
			}
		}
	}

	protected void updateRandoms() {
		randomizeRotations();
		// applyRandomRanges writes texCoords, so it runs only when that array exists.
		if (texCoords != null) {
			applyRandomRanges();
		}
	}

	public void setEmitInterval(int interval) {
		// Resetting the timer delays the first periodic step until a full interval after this
		// call.
		this.emitInterval = interval;
		this.emitTimer = 0;
	}
}
