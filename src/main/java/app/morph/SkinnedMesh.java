/*
 * Deforms a mesh's positions by the bones of a skeleton kept as child 0. A rebuild, requested
 * through bit 128 of flag group 3 by setSkeleton or setStateValue, gathers the skeleton nodes that
 * own influence buffers. It packs a capped number of influences per vertex, sorted by weight and
 * normalized, writes bone indices and weights to vertex attributes 6 and 7, and stores each
 * position already moved by every influencing bone's bind transform. Each distanceAt then renders
 * the skeleton, blends those stored positions by the weights and writes the result to attribute 1.
 * All instances share the static scratch objects.
 */
package app.morph;

import app.util.ArrayUtil;
import app.util.Itemset;
import app.util.bits.BufferFactory;
import app.log.EngineLog;
import app.scene.EntityPool;
import app.scene.SceneBase;
import app.engine.core.graph.SceneGraph;
import app.render.transform.UniformScaleTransform;
import app.render.transform.Matrix4;
import app.render.transform.RectTransform;
import app.render.transform.MatrixStack;
import app.render.transform.Transform;
import app.render.math.Vector3;
import entity.loader.ObjectEntityLoader;
import java.io.DataInput;
import java.io.IOException;

/**
 * Linear blend skinning of a mesh's positions
 * by the bones found under its skeleton
 * (child 0).
 */
public class SkinnedMesh extends MorphNode {

	/**
	 * Static scratch shared by all instances, reused by the rebuild, the blend and setBones
	 * instead of allocating.
	 */
	private static final Itemset itemsetScratch
			= new Itemset(8, 8);
	private static final UniformScaleTransform
			tmpScale = new UniformScaleTransform(),
			tmpScale2 = new UniformScaleTransform();
	private static final RectTransform
			tmpRect = new Matrix4();
	private static final Vector3 tmpVec = new Vector3();

	/**
	 * children and boneInfos run in parallel: boneInfos[i] is the influence buffer of children[i],
	 * and i is the value stored in weightIndices for that bone.
	 */
	private Node3D[] children;
	private IndexedBuffer[] boneInfos;
	/**
	 * A fixed number of slots per vertex, each holding a bone index or Byte.MAX_VALUE for an empty
	 * slot.
	 */
	private byte[] weightIndices;
	/**
	 * outBuffer holds the normalized weights in the same slot layout; srcData is a copy of the
	 * positions that distanceAt uses as its blend output.
	 */
	private Object
			outBuffer, //int vs float
			srcData;
	private VtxBuffer attribState;
	/**
	 * Positions pre-transformed per influence by buildWeights, packed in vertex-then-slot order.
	 */
	private Object resultData;

	public SkinnedMesh(
			SceneBase scene, int flags,
			int id) {
		super(scene, flags, id,
				1, 0);
		init();
	}

	protected SkinnedMesh(
			SkinnedMesh node) {
		super(node);
		// Only the vertex state and the pre-transformed positions are copied; boneInfos stays null
		// here, so distanceAt skips the blend until the skin is rebuilt.
		this.attribState = VtxBuffer
				.cloneIfPresent(node.attribState, true);
		resultData = ArrayUtil
				.copyOf(node.resultData,
				this.resultData);
	}

	/**
	 * Transforms the source positions by the bind
	 * transform of each influencing bone,
	 * one entry per influence.
	 */
	private static Object buildWeights(
			Object src, int traits,
			UniformScaleTransform scaler,
			int size, int bonesPerVtx,
			IndexedBuffer[] weightBones,
			byte[] idxArray) {
		// Two passes: the first counts used slots to size the output exactly, the second fills it.
		// Example: 2 vertices, 2 slots each, indices {0, MAX, 1, 0} and size 3 give 3 used slots
		// and 9 floats.
		int verts = ArrayUtil.length(src) / size;
		float[] out = null;

		// start counting slots for buffer size
		int count = 0;
		for (int i = 0, k = 0;
				i < verts; ++i) {
			for (int o = 0;
					o < bonesPerVtx; ++o) {
				if (idxArray[k + o] != Byte.MAX_VALUE) {
					++count;
				}
			}
			k += bonesPerVtx;
		}
		count *= size;
		int[] iOut;
		if (traits == 66) {
			out = null;
			iOut = new int[count];
		} else {
			out = new float[count];
			iOut = null;
		}
		// write to buffer
		for (int i = 0, k = 0, l = 0, n = 0;
				i < verts; ++i) {
			for (int o = 0;
					o < bonesPerVtx; ++o) {
				int idx = idxArray[k + o];
				if (idx != Byte.MAX_VALUE) {
					Transform t = weightBones[idx].getVertexBuffer();
					Vector3 d = tmpVec;
					// l advances one vertex per outer loop while n advances once per used slot, so
					// a vertex with two bones appears twice in a row in the output.
					d.load((float[]) src, l);
					if (scaler != null) {
						scaler.apply(d, 1);
					}
					t.apply(d, 1);
					d.store(out, n);
					n += size;
				}
			}
			k += bonesPerVtx;
			l += size;
		}
		return iOut != null ? iOut : out;
	}

	private void rebuildSkin() {
		// get mesh info
		clearFlags(3, 128);
		Itemset deps = itemsetScratch;
		deps.clear(); // reset

		WeightedVtxArray skel = getSkeleton();
		int boneCount = collectBones(skel, deps);
		Node3D[] bones = new Node3D[boneCount];
		deps.toArray(bones);
		setBones(bones);
		// initialize arrays and attrib avatars
		VtxBuffer sOut = getOrCreateState();
		// Both names refer to the position attribute, whose type and component count shape the
		// influence data.
		VertexAttribArray iPos = sOut.getAttrib(1),
				iSkel = iPos;
		int verts = iPos.getVertexCount();

		// Influences per vertex are capped at 2 for type 66, otherwise at the buffer's
		// maxTransformsPerVertex setting; e.g. 5 bones with a limit of 4 give 4 slots.
		int iMaxTfs = iSkel.dataType == 66 ?
				2 : iSkel.getOwnerBuffer()
				.getSettings().getInt("maxTransformsPerVertex");
		boneCount = boneCount < iMaxTfs ? boneCount : iMaxTfs;
		int size = boneCount * verts,
				traitsOut;
		if (iSkel.dataType
				== 4) {
			traitsOut = 4;
		} else {
			traitsOut = 66;
		}

		BaseRenderer stack = getScene();
		weightIndices = new byte[size];
		outBuffer = BufferFactory
				.create(traitsOut, size);

		// boneInfos holds every collected bone, while boneCount is from here on the per-vertex
		// slot count.
		initInfluences(
				boneInfos, boneCount,
				verts, weightIndices,
				outBuffer, traitsOut);
		if (traitsOut == 66) {
			ArrayUtil.shiftLeft(
					(int[]) outBuffer, 8, 0, size);
		}

		// slot 6 holds the joint indices, slot 7 the weights
		String label = getLabel();
		VertexAttribArray outIndices = stack
				.createTextureUnit(6,
						0,
						boneCount,
						verts, label);
		VertexAttribArray outWeights = stack
				.createTextureUnit(7,
						traitsOut,
						boneCount,
						verts, label);
		outIndices.writeBytes(0, weightIndices,
			0, verts);
		outWeights.writeData(0, outBuffer,
			0, verts, traitsOut);
		sOut.setAttribAt(
				6,
				outIndices);
		sOut.setAttribAt(7,
			outWeights);

		// rebuild source for pre-transformed
		// indices and weights
		int sz = iSkel.componentCount;
		UniformScaleTransform M = getState().getPrimaryBuffer();
		// An identity bind scale is treated as none, so buildWeights skips it.
		if (M != null && M.isIdentity()) {
			M = null;
		}
		// A fresh copy of the positions that later receives the blended result.
		srcData = iSkel.createData();
		resultData = buildWeights(
				srcData, iSkel.dataType, M,
				sz, boneCount,
				boneInfos, weightIndices);
		// For integer data the bind scale is doubled, matching the doubled w that distanceAt inverts
		// for the same data type.
		if (iSkel.dataType == 66) {
			UniformScaleTransform T = tmpScale2;
			if (M == null) {
				T.identity();
			} else {
				T.set(M);
			}
			T.setScale(T.getScale() * 2);
			sOut.setPrimaryBuffer(T);
		} else {
			// For float data the primary buffer is cleared only when bit 256 is off; with it on,
			// distanceAt still inverts that buffer.
			if (!hasFlags(3, 256)) {
				sOut.setPrimaryBuffer(null);
			}
		}
		SceneGraph.updateFlags(skel,
				3,
				64,
				3,
				32);
		SceneGraph.updateFlags(skel, 0,
				1024,
				0, 2048);
	}

	private static void blendVertices(
			float[] srcVerts,
			float[] outVerts,
			int verts, int size,
			int bonesPerVtx,
			IndexedBuffer[] bones,
			byte[] idxArray,
			float[] weights) {
		// k marks the current vertex's output, vE walks the packed pre-transformed positions, and
		// idxBase marks the vertex's first slot.
		int k = 0, idxBase = 0, vE = 0, m;
		for (int i = 0; i < verts; ++i) {
			for (m = 0;
					m < bonesPerVtx; ++m) {
				int j = idxBase + m;
				int b = idxArray[j];
				// Empty slots consume no source data, matching the packing done in buildWeights.
				if (b != Byte.MAX_VALUE) {
					float x,y,z;
					x = srcVerts[vE++];
					y = srcVerts[vE++];
					z = srcVerts[vE++];
					// ---
					Transform tf = bones[b].colorBuffer;
					Vector3 dPos = tmpVec;
					dPos.set(x, y, z);
					tf.apply(dPos, 1);
					float w = weights[j];
					// A weight of exactly 1 overwrites, the first slot writes its weighted value
					// and so resets the sum, and later slots add. Used slots sit at the front, so
					// a vertex with no influences keeps its output unchanged.
					if (w == 1) {
						outVerts[k++] = dPos.x;
						outVerts[k++] = dPos.y;
						outVerts[k++] = dPos.z;
					}else if (m == 0) {
						outVerts[k++] = dPos.x * w;
						outVerts[k++] = dPos.y * w;
						outVerts[k++] = dPos.z * w;
					} else {
						outVerts[k++] += dPos.x * w;
						outVerts[k++] += dPos.y * w;
						outVerts[k++] += dPos.z * w;
					}
					// Rewinds so every slot of the vertex accumulates into the same three
					// components.
					k -= 3;
				}
			}
			idxBase += bonesPerVtx;
			k += size;
		}
	}

	/**
	 * Collects the nodes under the skeleton
	 * that carry bone influences.
	 * @param result Return value.
	 */
	private static int collectBones(
			WeightedVtxArray skel,
			Itemset result) {
		SceneGraph.collect(
				skel,
				-2,
				-2,
				result);
		// Walks backwards so removeAt cannot shift entries not yet visited; nodes without an
		// appearance carry no weights.
		for (int i = result.size();
				i-- > 0; ) {
			Node3D n = (Node3D) result.get(i);
			if (n.getAppearance() == null) {
				result.removeAt(i);
			}
		}
		return result.size();
	}

	private final VtxBuffer getOrCreateState() {
		if (attribState == null) {
			// Calls super because getActiveState is overridden to lead back here.
			VtxBuffer s = super.getActiveState();
			attribState = VtxBuffer.prepareForType(s,
					4);
		}
		return attribState;
	}

	private static void initInfluences(
			IndexedBuffer[] modelGeoms,
			int maxInfluences,
			int verts,
			byte[] outIdxArray,
			Object outWeights,
			int traits) {
		int boneCount = modelGeoms.length,
				vtxSize = maxInfluences;
		// read position in each bone's influence list
		int[] bIter = new int[boneCount];
		// Raw integer weights, laid out like outIdxArray, until they are normalized below.
		int[] outWeightsFloat = new int[
				verts * vtxSize];
		ArrayUtil.fill(outIdxArray,
				(byte) Byte.MAX_VALUE,
				0, outIdxArray.length);
		// for all vertices
		for (int i = 0, j = 0;
				i < verts; ++i) {
			// for all bones
			for (int k = 0;
					k < boneCount; ++k) {
				IndexedBuffer binf = modelGeoms[k];
				short[] indices = binf.getIndices();
				int[] weights = binf.getOrder();

				// check if current bone k has influences left
				if (bIter[k] < indices.length
						&& indices[bIter[k]] == i) {
					int weight = weights[bIter[k]];
					if (weight == 0) {
						throw new IllegalStateException(
								"SkeletonMeshJMES." +
								"initBoneInfluences" +
								"FromRaw(): " +
								"Zero weight detected!"
						);
					}

					// fill into vector backwards
					int m;
					// Finds the insert slot that keeps weights descending. Example: slots 5, 2, 0
					// and a new weight 3 stop at m 1 because the left neighbour 5 is larger; tf is
					// 1 and the slots become 5, 3, 2, with the indices shifted alongside.
					for (m = vtxSize - 1;
					m >= 0; --m) {
						// one to the left is
						// larger -> stop
						if (m == 0 || outWeightsFloat[
										j + m - 1]
													> weight
								) {
							break;
						}
					}
					int tf = vtxSize - m - 1;
					// displace right part of vector
					ArrayUtil.insertByte(outIdxArray, j + m, tf,
						(byte) k);
					ArrayUtil.insertInt(outWeightsFloat, j + m, tf,
						weight);

					// mark next entry
					++(bIter[k]);
				}
			}
			j += vtxSize;
		}
		float[] finalWeights = new float[outWeightsFloat.length];
		int j = 0;
		float sum;
		// normalize and reduce
		for (int i = 0; i < verts; ++i) {
			// Each used weight is divided by the sum of its vertex's used slots, so 5, 3, 2 give
			// 0.5, 0.3, 0.2. Empty slots stay 0, and a vertex with none is never divided.
			sum = 0;
			for (int k = 0, l = j;
					k < vtxSize; ++k, ++l) {
				if (outIdxArray[l] != Byte.MAX_VALUE) {
					sum += outWeightsFloat[l];
				}
			}
			for (int k = 0, l = j;
					k < vtxSize; ++k, ++l) {
				if (outIdxArray[l] != Byte.MAX_VALUE) {
					finalWeights[l] = (float) outWeightsFloat[l] / sum;
				}
			}
			j += vtxSize;
		}
		ArrayUtil.convert(finalWeights, 0, 4,
			outWeights, 0, traits,
			finalWeights.length, RenderUtil.colorPool
		);
	}

	private void init() {
		initChildrenWithSpacing(1, false);
		// Bit 256 is on by default, so the bind scale stays in use: distanceAt inverts it and
		// rebuildSkin keeps it for float data.
		setFlags(3, 256);
	}

	@Override
	protected final VtxBuffer getActiveState() {
		return getOrCreateState();
	}
	@Override public Object copy() {
		return new SkinnedMesh(this);
	}
	@Override public void setStateValue(
			VtxBuffer value) {
		super.setStateValue(value);
		// New vertex state invalidates the skin, and the next distanceAt rebuilds it.
		setFlags(3, 128);
	}
	/**
	 * Adds an influence entry to the bone's
	 * influence buffer, creating the buffer
	 * on first use.
	 */
	public void addBoneWeight(
			Node3D bone,
			int index, int offset, int total) {
		// Bones never given a weight keep a null appearance and are dropped by collectBones.
		IndexedBuffer geom = bone.getAppearance();
		if (geom == null) {
			geom = new IndexedBuffer();
			bone.setAppearance(geom);
		}
		geom.appendIndices(index, offset, total);
	}

	/**
	 * Returns the skeleton, child 0.
	 */
	public final WeightedVtxArray
			getSkeleton() {
		return (WeightedVtxArray)
				getChild(0);
	}

	/**
	 * Rebuilds the skin when the bones changed,
	 * then blends the vertices by the bone transforms.
	 */
	@Override public int distanceAt(int time) {
		// A pending rebuild runs before the base update so the blend below sees the current bone
		// set.
		if (hasFlags(3, 128)) {
			rebuildSkin();
		}
		int update = super.distanceAt(time);

		if (update != Integer.MAX_VALUE
				&& boneInfos != null
				&& boneInfos.length > 0) {
			Node3D skel = getSkeleton();
			VtxBuffer sIn = getOrCreateState(),
					sOut = sIn;
			VertexAttribArray iPos = sOut.getAttrib(1),
					iSkel = sOut.getAttrib(6),
					oPos = iPos;
			// Reads the pre-transformed positions and writes into srcData, which then goes to the
			// position attribute.
			Object src = resultData,
					dest = srcData;
			// wPos, the component count of the index attribute, is the slot count per vertex.
			int verts = iPos.getVertexCount(),
					traitsPos = iPos.dataType,
					size = iPos.componentCount,
					wPos = iSkel.componentCount;

			MatrixStack stack = Node3D.getMatrixStack();
			UniformScaleTransform M = null;
			UniformScaleTransform ci;
			stack.reset();
			if (hasFlags(3, 256)) {
				ci = getState().getPrimaryBuffer();
				if (ci != null) {
					M = tmpScale;
				}
			} else {
				ci = null;
			}
			// M inverts the bind scale and offset: scale 0.5 and offset (1, 2, 3) give scale 2 and
			// offset (-1, -2, -3). For type 66 the scale is doubled first, matching the doubling
			// in rebuildSkin.
			if (M != null) {
				// inverse of the bind scale and translation
				float w = ci.scale;
				if (traitsPos
									== 66
									) {
					w *= 2;
				}
				M.setScale(1 / w);
				M.setTranslation(
					-ci.tx,
					-ci.ty,
					-ci.tz);
			}
			// Runs before the blend reads each bone's colorBuffer transform.
			skel.renderTree(stack, M);

			// Type 66 data is only logged and not blended, but dest is still written back below.
			if (traitsPos
					== 66) {
				EngineLog.say("SkeletonMeshJMES.", "animate");
			} else {
				blendVertices(
						(float[]) src,
						(float[]) dest,
						verts, size,
						wPos, boneInfos,
						weightIndices,
						(float[]) outBuffer);
			}

			oPos.writeData(0, dest,
					0, oPos.getVertexCount(),
					traitsPos);
			EntityPool.invalidate(this, 2, 1);
		}
		return update;
	}

	public final boolean isSkeletonRoot(
			Node3D node) {
		WeightedVtxArray skel = getSkeleton();
		return node == skel ||
				SceneGraph.isDescendant(node, skel);
	}

	/**
	 * Sets the bone nodes and takes their
	 * influence buffers.
	 */
	public void setBones(Node3D[] bones) {
		int bC = bones.length;
		children = (Node3D[]) ArrayUtil
				.copyInto(bones,
						new Node3D[bC]);
		boneInfos = new IndexedBuffer[bC];
		RectTransform t = tmpRect;
		for (int i = 0; i < bC; i++) {
			Node3D n = children[i];
			isSkeletonRoot(n);
			// Each bone needs an appearance, since its buffer is used without a null check;
			// collectBones keeps only such nodes. The shared tmpRect goes through mergeBoundsWith
			// and then into this bone's setBuffer.
			IndexedBuffer bi = n.getAppearance();
			boneInfos[i] = bi;
			mergeBoundsWith(n, t);
			bi.setBuffer(t);
			bi.flush();
		}
	}

	/**
	 * Sets the skeleton as child 0.
	 */
	public void setSkeleton(WeightedVtxArray skeleton) {
		// Flags the skin for a rebuild on the next distanceAt.
		setChildAt(0, skeleton);
		setFlags(
				3,
				128);
	}

	@Override public void readFrom(DataInput source, ObjectEntityLoader reader) throws IOException {
		super.readFrom(source, reader);
		reader.readEntry(414, this, source);
	}
}
