/*
 * Decodes a binary scene stream into engine objects such as meshes, vertex data, cameras, images
 * and animation curves. readHeader checks the leading signature. readAll then reads sections while
 * the stream still reports bytes, and readSection copies or inflates each section's payload before
 * readObjects parses it. readObject creates or looks up one instance from its type byte, and
 * readEntry dispatches on a type code to the load method that fills that instance from the stream.
 * Objects name earlier objects by integer index through readReference, where 0 means none, and
 * collect turns the gathered items into the returned array.
 */
package app.io.records;

import app.animation.curve.CurveFactory;
import app.animation.curve.LinearSegment;
import app.animation.curve.SampledCurve;
import app.animation.curve.TrackEvaluator;
import app.animation.curve.ValueVisitor;
import app.animation.curve.VectorTrack;
import app.codec.Decompressor;
import app.entity2.EntityArrayFactory;
import app.entity2.LabeledEntity;
import app.game.hud.ResourceTree;
import app.event.NameResolver;
import app.persist.StreamUtil;
import app.layer.shapes.LabelFeature;
import app.layer.shapes.ZoneFeature;
import app.render.math.Vector3;
import app.morph.Component;
import app.morph.MorphController;
import app.morph.MorphNode;
import app.morph.Node3D;
import app.morph.PerspectiveCamera;
import app.morph.RenderPass;
import app.morph.SceneRenderer;
import app.morph.SceneView;
import app.morph.Renderer3D;
import app.morph.Skin;
import app.morph.SkinnedMesh;
import app.morph.Sprite;
import app.morph.StripDraw;
import app.morph.VertexAttribArray;
import app.morph.VtxBuffer;
import app.morph.WeightedVtxArray;
import app.render.ColorUtil;
import app.render.codec.MatrixCodec;
import app.render.frame.Frame;
import app.render.frame.Image;
import app.render.transform.ComposedTransform;
import app.render.transform.Matrix4;
import app.render.transform.Matrix4Transform;
import app.render.transform.UniformScaleTransform;
import app.scene.EntityPool;
import app.scene.node3d.state.BaseMesh3D;
import app.scene.node3d.state.Material3D;
import app.scene.node3d.state.Orientation3D;
import app.scene.node3d.state.RenderState3D;
import app.scene.node3d.state.Transform3D;
import app.scroll.ValueReader;
import app.text.StringUtil;
import app.util.ArrayUtil;
import app.util.Itemset;
import entity.CacheEntry;
import entity.EntityCache;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loader for the signature-checked scene format; it is built on SceneView, which supplies the
 * cache, the element lookup and the readObjects loop used here.
 */
public class EntityLoaderM3G extends SceneView {

  // Static constants:
  // M3G file signature
  private static final byte[] fileSignature = {
    (byte) 0xAB, 0x4A,   0x53,   0x52,
    0x31,        0x38,   0x34,   (byte) 0xBB,
    0x0D,        0x0A,   0x1A,   0x0A
  };

  /**
   * Content type list passed to the superclass constructor.
   */
  public static final String[] contentTypes = {"m3g"};

  /**
   * Shared codec for the packed matrices read in loadTransform and loadTransformable; every call
   * uses this one instance.
   */
  private static final MatrixCodec matrixCodec = ColorUtil.getDefaultCodec();

  /**
   * Single shared instance that loadVertexBuffer reconfigures with each scale and translation it
   * reads before passing it on.
   */
  private static final UniformScaleTransform textureTransform = new UniformScaleTransform();

  /**
   * Scratch transform used by readEntry for type 416 when the supplied object is not a
   * ComposedTransform; loadTransformable resets it before each use.
   */
  private static final ComposedTransform fallbackNode = new Matrix4Transform();

  public EntityLoaderM3G(ResourceTree scheme, SceneRenderer renderer) {
    super(scheme, 8, contentTypes, EntityArrayFactory.getInstance(), 1, renderer);
  }


  /**
   * Builds an image in the color format named by the scene option and records it in the section
   * cache entry, so type-102 objects in readObject get a renderer-specific image.
   */
  private Image createPreferredImage() {
    // The option value goes to the renderer unchanged; the renderer is cast to Renderer3D, so it
    // must be of that type.
    int colorFormat = this.scene.getOptions().getInt("imageColorFormatPreferred");
    Image image = ((Renderer3D) this.scene.getRenderer()).createImage(colorFormat);
    this.storeInSection(image);
    return image;
  }

  private void storeInSection(Object value) {
    // Looks up cache entry (1, 3); when no such entry exists the value is simply not recorded and
    // no error is raised.
    CacheEntry entry = getCache().findEntry(1, 3);
    if (entry != null)
      entry.setValue(value);
  }

  /**
   * Fields are read in stream order: one flag byte, four object references, a pass count, then one
   * reference per pass, so the order of these calls must match the writer.
   */
  protected void loadAppearance(BaseMesh3D appearance, DataInput input) throws IOException {
    int renderFlags = input.readUnsignedByte();
    appearance.setRenderFlags(renderFlags);
    Material3D material = (Material3D) this.readReference(input);
    appearance.setMaterial(material);
    Transform3D transform = (Transform3D) this.readReference(input);
    appearance.setTransform(transform);
    RenderState3D renderState = (RenderState3D) this.readReference(input);
    appearance.setRenderState(renderState);
    appearance.setGeometry((Orientation3D) this.readReference(input));
    // A count of zero or less skips the loop and reads no pass references.
    int passCount = input.readInt();
    if (passCount > 0) {
      for (int i=0;i<passCount;i++)
        appearance.setPass(i, (RenderPass) this.readReference(input));
    }

  }

  protected void loadTexture(ZoneFeature texture, DataInput input) throws IOException {
    texture.setInt(0, ValueReader.readCode(input));
    // A raw index is read here rather than through readReference; 0 means no source, and any other
    // value is resolved with getElement.
    int sourceRef = input.readInt();
    if (sourceRef != 0)
      texture.setSource((Frame) this.getElement(sourceRef));

    // Each origin byte is mapped through CodeTables.bangFlag before it is stored.
    texture.setOrigin(CodeTables.bangFlag(input.readByte()), CodeTables.bangFlag(input.readByte()));
    texture.setBounds(input.readInt(), input.readInt(), input.readInt(), input.readInt());
    texture.setLocked(input.readBoolean());
    texture.setSelectable(input.readBoolean());
  }

  protected void loadTransform(PerspectiveCamera camera, DataInput input) throws IOException {
    // The mapped kind picks the layout: 0 means a packed matrix follows, 2 means perspective
    // parameters, and any other value means the same four floats are used as orthographic
    // parameters.
    int kind = CodeTables.digitKind(input.readUnsignedByte());
    if (kind == 0) {
      MatrixCodec codec = matrixCodec;
      float[] values = codec.readFloats(input);
      // Undoes the codec's delta packing over the full codec length before the values become a
      // matrix.
      codec.applyDelta(values, 15, 0, codec.getLength());
      // Matrix4.obtain(1) is paired with Matrix4.free(1) below, so nothing between them may return
      // early without freeing.
      Matrix4 matrix = Matrix4.obtain(1);
      matrix.setFromArray(values, 15);
      camera.setProjection(matrix);
      Matrix4.free(1);
    } else {
      // Converts the stored angle from degrees to radians; for example 90 degrees becomes about
      // 1.5708.
      float fieldOfView = input.readFloat() * 0.017453292F;
      float aspectRatio = input.readFloat();
      float nearPlane = input.readFloat();
      float farPlane = input.readFloat();
      if (kind == 2) {
        camera.setPerspectiveParams(fieldOfView, aspectRatio, nearPlane, farPlane);
      } else {
        camera.setOrthoParams(fieldOfView, aspectRatio, nearPlane, farPlane);
      }
    }

  }

  protected void loadTransformable(ComposedTransform transform, DataInput input) throws IOException {
    // Reset first so values left from an earlier call, notably on the shared fallbackNode, do not
    // carry into this transform.
    transform.reset();
    // First optional block: translation, scale and a four-float orientation whose first element is
    // an angle in degrees.
    if (input.readBoolean()) {
      Vector3 translation = new Vector3(input);
      Vector3 scale = new Vector3(input);
      float[] orientation = StreamUtil.readFloats(input, 4);
      orientation[0] *= 0.017453292F;
      // Only non-default parts are applied, so a zero translation, unit scale or no-rotation
      // orientation leaves the reset value in place.
      if (!translation.isZero())
        transform.setTranslation(translation.x, translation.y, translation.z);

      if (!scale.isOne())
        transform.setScale(scale.x, scale.y, scale.z);

      if (!ColorUtil.isNoRotation(orientation))
        transform.setVector4(orientation[0], orientation[1], orientation[2], orientation[3]);
    }

    // Second optional block: a packed matrix that is delta-decoded and attached only when the
    // codec counts at least one value.
    if (input.readBoolean()) {
      MatrixCodec codec = matrixCodec;
      float[] values = codec.readFloats(input);
      codec.applyDelta(values, 15, 0, codec.getLength());
      int count = codec.countValues(values);
      if (count != 0)
        transform.setChildData(values, count);
    }

  }

  protected void loadPolygonMode(Material3D material, DataInput input) throws IOException {
    // Four booleans in stream order, then one byte that holds both blend factors.
    material.setCullBack(input.readBoolean());
    material.setDepthTest(input.readBoolean());
    material.setBlendEnabled(input.readBoolean());
    material.setLighting(input.readBoolean());
    int blendMode = input.readUnsignedByte();
    // The same byte is mapped twice, once through groupKind and once through atSignKind, to get
    // the two blend arguments.
    material.setBlendFunc(CodeTables.groupKind(blendMode), CodeTables.atSignKind(blendMode));
    material.setOpacity(ValueReader.readFloatValue(input));
    material.setOffset(input.readFloat(), input.readFloat());
  }

  protected void loadTriangleStripArray(StripDraw strip, DataInput input) throws IOException {
    // Encodings 0, 1 and 2 store only a first index, as an int, an unsigned byte or an unsigned
    // short, and leave buffer null; 128, 129 and 130 store an explicit index array. Any other
    // value throws IllegalArgumentException.
    int encoding = input.readUnsignedByte();
    short[] buffer = null;
    int firstIndex = 0;
    Object lengthArray;
    if (encoding != 0) {
      if (encoding != 1) {
        if (encoding != 2) {
          switch (encoding) {
            case 128:
              // Encoding 128 copies a generic array into shorts.
              buffer = (short[]) ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
              lengthArray = ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
              break;
            case 129:
              // Encoding 129 widens a byte array into shorts.
              buffer = ArrayUtil.bytesToShorts(StreamUtil.readBytes(input), null);
              lengthArray = ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
              break;
            case 130:
              buffer = StreamUtil.readShorts(input);
              lengthArray = ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
              break;
            default:
              throw new IllegalArgumentException("EntityLoaderM3G.loadTriangleStripArray(): Illegal encoding - " + encoding);
          }
        } else {
          firstIndex = input.readUnsignedShort();
          lengthArray = ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
        }
      } else {
        // Example: encoding 1 followed by the byte 7 gives firstIndex 7 with no explicit index
        // buffer.
        firstIndex = input.readUnsignedByte();
        lengthArray = ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
      }
    } else {
      firstIndex = input.readInt();
      lengthArray = ArrayUtil.copyArray(StreamUtil.readArray(input), 1);
    }

    short[] lengths = (short[]) lengthArray;
    // Primitive type 3 is used when no strip lengths were read, and 4 otherwise.
    strip.setPrimType(lengths == null ? 3 : 4);
    strip.setBuffer(buffer);
    strip.setIndices(firstIndex, lengths);
  }

  /**
   * Only the mask is kept; a positive animation-track count or user-parameter count is rejected
   * with an IOException, while zero or negative counts are accepted.
   */
  protected void loadObject3D(LabeledEntity entity, DataInput input) throws IOException, IOException {
    entity.setMask(input.readInt());
    if (input.readInt() > 0)
      throw new IOException("EntityLoaderM3G.loadEntity(): Base entity has animation track data!");
    if (input.readInt() > 0)
      throw new IOException("EntityLoaderM3G.loadEntity(): Base entity has user parameter data!");
  }

  protected void loadGroup(LabeledEntity group, DataInput input) throws IOException {
    // Reads the mask, then the animation tracks, then the user parameter entries, in that stream
    // order.
    group.setMask(input.readInt());
    int trackCount = input.readInt();
    int index = 0;
    if (trackCount > 0) {
      // Null track references are skipped, so the evaluator may hold fewer tracks than trackCount.
      TrackEvaluator evaluator = new TrackEvaluator(trackCount);
      for (int i = 0; i < trackCount; i++) {
        VectorTrack track = (VectorTrack) this.readReference(input);
        if (track != null)
          evaluator.add(track);
      }

      ((ValueVisitor) group).attachState(evaluator);
    }

    // Each of the count entries is an int key followed by a length-prefixed byte block; all of
    // them are read so the stream stays positioned at the next object.
    int count = input.readInt();
    if (count > 0) {
      Hashtable table = new Hashtable(count);
      while (index < count) {
        int key = input.readInt();
        byte[] value = StreamUtil.readBytes(input);
        table.put(new Integer(key), value);
        index++;
      }
    }
  }

  /**
   * Two signed bytes, a flag, two ints and a C string are read straight into the record fields.
   */
  protected void loadHeader(PropertyRecord header, DataInput input) throws IOException {
    header.columns = input.readByte();
    header.rows = input.readByte();
    header.flipped = input.readBoolean();
    header.offsetX = input.readInt();
    header.offsetY = input.readInt();
    header.label2 = StringUtil.readCString(input);
  }

  protected void loadFog(Transform3D fog, DataInput input) throws IOException {
    // The mapped mode decides the trailing data: mode 1 reads one float, mode 0 reads two, and any
    // other mode reads nothing more.
    fog.setFlags(ValueReader.readCount(input));
    int mode = CodeTables.pFlag(input.readUnsignedByte());
    fog.setMode(mode);
    if (mode == 1) {
      fog.setScale(input.readFloat());
    } else if (mode == 0) {
      fog.setTranslation(input.readFloat(), input.readFloat());
    }

  }

  protected void loadChildren(WeightedVtxArray node, DataInput input) throws IOException {
    // Capacity is set up for count children before the same number of child references is read.
    int count = input.readInt();
    node.initChildrenWithSpacing(count, true);
    for (int i=0; i < count; i++)
      node.addChild((Node3D) this.readReference(input));
  }

  /**
   * Values are read in a fixed stream order but applied in a different one; the reads must keep
   * the stream order.
   */
  protected void loadCamera(Skin skin, DataInput input) throws IOException {
    float x = input.readFloat();
    float y = input.readFloat();
    float z = input.readFloat();
    int flags = ValueReader.readCount(input);
    int kind = CodeTables.controlKind(input.readUnsignedByte());
    float near = input.readFloat();

    float degrees = input.readFloat();
    // Degrees are converted to radians, so 180 becomes about 3.1416.
    float radians = degrees * 0.017453292f;

    float far = input.readFloat();
    skin.setProjection(kind);
    skin.setInt(0, flags);
    skin.setNear(near);
    skin.setScale(x, y, z);
    skin.setRotation(radians);
    skin.setFar(far);
  }

  protected void loadRenderState(Orientation3D state3d, DataInput input) throws IOException {
    // Slots are filled in the order 0, 1, 3, 2 because that is the order of the stream fields.
    state3d.setInt(0, ValueReader.readCount(input));
    state3d.setInt(1, ValueReader.readCode(input));
    state3d.setInt(3, ValueReader.readCount(input));
    state3d.setInt(2, ValueReader.readCount(input));
    state3d.setAmount(input.readFloat());
    state3d.setEnabled(input.readBoolean());
  }

  protected void loadMesh(MorphNode node, DataInput input) throws IOException {
    // The buffer reference comes first, then count pairs, each made of a strip reference and an
    // appearance reference.
    VtxBuffer buffer = (VtxBuffer) this.readReference(input);
    int count = input.readInt();
    node.allocateChannels(count);
    node.setStateValue(buffer);
    for (int index=0; index < count; index++) {
      node.setChannelNode(index, (StripDraw) this.readReference(input));
      node.setChannelTarget(index, (BaseMesh3D) this.readReference(input));
    }
  }

  protected void loadBoneReferences(MorphNode morphNode, DataInput dataInput) throws IOException {
    int count = dataInput.readInt();
    // A negative count is rejected here, before the float array is allocated with it.
    if (count < 0)
      throw new IOException("EntityLoaderM3G.loadBoneReferences(): Invalid target count: " + count);
    float[] strengths = new float[count];
    // The controller must be created before getMorphController returns it.
    morphNode.initMorphController(count);
    MorphController controller = morphNode.getMorphController();

    // Targets are set one by one as they are read, while the weights are collected and handed over
    // together after the loop.
    for (int index=0; index < count; index++) {
      controller.setTarget(index, (VtxBuffer) this.readReference(dataInput));
      strengths[index] = dataInput.readFloat();
    }
    controller.setWeights(strengths);
  }

  protected void loadSprite(Node3D sprite, DataInput dataInput) throws IOException {
    sprite.setVisibleFlag(dataInput.readBoolean());
    sprite.setEnabled(dataInput.readBoolean());
    // The alpha is scaled to 0..255 with truncation; for example 0.5 gives 127.
    float alpha = ValueReader.readFloatValue(dataInput);
    sprite.setOpacity((int) (alpha * 255.0F));
    // Flag group 6 is cleared before the stream value is set, so bits from earlier state do not
    // remain.
    sprite.clearFlags(6, -1);
    sprite.setFlags(6, dataInput.readInt());
    // Optional alignment: two mapped codes, then two references; they are passed to setAlignment
    // in the reverse of the order they were read.
    if (dataInput.readBoolean()) {
      int val1 = CodeTables.signalKind(dataInput.readByte());
      int val2 = CodeTables.signalKind(dataInput.readByte());
      Node3D sprite2 = (Node3D) this.readReference(dataInput);
      Node3D sprite3 = (Node3D) this.readReference(dataInput);
      sprite.setAlignment(sprite3, val2, sprite2, val1);
    }

  }

  protected void loadRenderState3D(RenderState3D target, DataInput input) throws IOException {
    // Each byte goes through its own CodeTables mapping before it is stored.
    int depthFlag = CodeTables.markerKind(input.readUnsignedByte());
    target.setDepthFunc(depthFlag);

    int stencilValue = CodeTables.nonStandard(input.readUnsignedByte());
    target.setStencilRef(stencilValue);

    int cullMode = CodeTables.hasTick(input.readUnsignedByte());
    target.setCullMode(cullMode);

    boolean stencilEnabled = input.readBoolean();
    target.setStencilEnabled(stencilEnabled);

    boolean depthWrite = input.readBoolean();
    target.setDepthWrite(depthWrite);

    boolean alphaToCoverage = input.readBoolean();
    target.setAlphaToCoverage(alphaToCoverage);
  }

  protected void loadImage(Image image, DataInput input) throws IOException {
    // When the flag is true, only the format and size are set and both pixel blocks stay null.
    int format = CodeTables.rangeKind(input.readByte());
    boolean noData = input.readBoolean();
    int width = input.readInt();
    int height = input.readInt();
    byte[] firstBlock = null;
    byte[] secondBlock = null;
    if (!noData) {
      firstBlock = StreamUtil.readBytes(input);
      secondBlock = StreamUtil.readBytes(input);
    }

    // The second block read is passed before the first, in the order setPixels takes them.
    image.setPixels(format, width, height, secondBlock, firstBlock);
  }

  /**
   * Reads a section: the section header, all its objects, and the trailing value.
   */
  protected Object[] readSection(DataInput input) throws IOException {
    // The 13 bytes excluded from the payload are the compression byte, the two length ints and the
    // trailing int; for example a totalLength of 113 leaves 100 payload bytes.
    byte compression = input.readByte();
    int totalLength = input.readInt();
    int uncompressedLength = input.readInt();
    if (totalLength < 13 || uncompressedLength < 0)
      throw new IOException("EntityLoaderM3G.readSection(): Invalid section length: " + totalLength);
    int dataLength = totalLength - 13;
    byte[] data;
    // Scheme 0 copies the payload as is and scheme 1 inflates it to uncompressedLength; any other
    // value throws IllegalArgumentException.
    if (compression == 0) {
      data = new byte[dataLength];
      input.readFully(data);
    } else {
      if (compression != 1) {
        throw new IllegalArgumentException("EntityLoaderM3G.readSection(): Invalid compression scheme: " + compression);
      }

      data = Decompressor.decompress(input, dataLength, uncompressedLength);
    }

    ByteArrayInputStream stream = new ByteArrayInputStream(data);
    // The section is parsed from its own in-memory stream, opened for the loader's version.
    DataInput sectionInput = StreamUtil.openInput(stream, this.getVersion());

      Object[] objects;
      try {
        objects = this.readObjects(sectionInput);
      } finally {
        if (sectionInput != null) {
          ((InputStream) sectionInput).close();
        }
        stream.close();
      }

    // The trailing int after the payload is read and not used, which moves the outer stream to the
    // next section.
    input.readInt();
    return objects;
  }

  protected void loadSkinnedMesh(SkinnedMesh skinnedMesh, DataInput dataInput) throws IOException {
    // Reads the skeleton reference, then count bone records of reference, first vertex, vertex
    // count and weight.
    WeightedVtxArray arrayNode = (WeightedVtxArray) this.readReference(dataInput);
    skinnedMesh.setSkeleton(arrayNode);
    int count = dataInput.readInt();
    for (int i=0; i < count; i++) {
      Node3D bone = (Node3D) this.readReference(dataInput);
      int firstVertex = dataInput.readInt();
      int vertexCount = dataInput.readInt();
      int weight = dataInput.readInt();
      // The stream order is firstVertex, vertexCount, weight, but addBoneWeight takes the weight
      // before the range.
      skinnedMesh.addBoneWeight(bone, weight, firstVertex, vertexCount);
    }
  }

  protected void loadLight(Sprite sprite, DataInput dataInput) throws IOException {
    // Two references come first; setFrame receives the appearance, while setSizeFrom receives the
    // frame.
    Frame frame = (Frame) this.readReference(dataInput);
    BaseMesh3D appearance = (BaseMesh3D) this.readReference(dataInput);
    boolean keepAspect = dataInput.readBoolean();
    int x = dataInput.readInt();
    int y = dataInput.readInt();
    int width = dataInput.readInt();
    int height = dataInput.readInt();
    sprite.setFrame(appearance);
    sprite.setKeepAspect(keepAspect);
    sprite.setSizeFrom(frame);
    sprite.setBounds(x, y, width, height);
  }

  protected void loadSpriteFrames(RenderPass renderPass, DataInput dataInput) throws IOException {
    Frame frame = (Frame) this.readReference(dataInput);
    int timeOffset = ValueReader.readCount(dataInput);
    // Each byte goes through its own mapping; the two padding values share reserveFlag and the two
    // levels share levelKind.
    int frameMode = CodeTables.colorKind(dataInput.readUnsignedByte());
    int columns = CodeTables.reserveFlag(dataInput.readUnsignedByte());
    int rows = CodeTables.reserveFlag(dataInput.readUnsignedByte());
    int firstLevel = CodeTables.levelKind(dataInput.readUnsignedByte());
    int secondLevel = CodeTables.levelKind(dataInput.readUnsignedByte());
    renderPass.setImage(frame);
    renderPass.setPadding(columns, rows);
    renderPass.setFrames(firstLevel, secondLevel, RenderPass.defaultMode());
    renderPass.setFrameMode(frameMode);
    renderPass.setTimeOffset(timeOffset);
  }

  protected void loadVertexArray(VertexAttribArray vertexAttribArray, DataInput dataInput) throws IOException, IOException {
    // Header bytes give the component size, components per vertex and encoding, then an
    // unsigned-short vertex count; total is vertexCount times componentCount.
    int componentSize = dataInput.readUnsignedByte();
    int componentCount = dataInput.readUnsignedByte();
    int encoding = dataInput.readUnsignedByte();
    int vertexCount = dataInput.readUnsignedShort();
    int total = vertexCount * componentCount;
    int offset;

    // A component size of 1 selects bytes; any other value is read as shorts.
    if (componentSize == 1) {
      // Byte data
      byte[] bytes = StreamUtil.readBytes(dataInput, total);
      // Encoding 1 stores each component as a difference from the same component of the previous
      // vertex; the loop turns these into running sums per component, wrapping on overflow.
      // Example with 2 components: [1,2, 3,4] becomes [1,2, 4,6].
      if (encoding == 1) {
        // Apply delta unpack
        byte[] previous = new byte[componentCount];
        offset = 0;
        for (int v=0; v<vertexCount; v++) {
          for (int c=0; c<componentCount; c++) {
            int pos = offset + c;
            byte delta = bytes[pos];
            // The raw delta was saved first because this line overwrites it, and the running total
            // is then advanced by that delta.
            bytes[pos] += previous[c];
            previous[c] += delta;
          }
          offset += componentCount;
        }
      }
      // Format 0 marks byte components and format 1 marks short components.
      vertexAttribArray.setFormat(0, componentCount, vertexCount);
      vertexAttribArray.writeBytes(0, bytes, 0, vertexCount);
    } else {
      short[] shorts = StreamUtil.readShorts(dataInput, total);
      if (encoding == 1) {
        // Apply delta unpack
        short[] previous = new short[componentCount];
        offset = 0;
        for (int v=0; v<vertexCount; v++) {
          for (int c=0; c<componentCount; c++) {
            int pos = offset + c;
            short delta = shorts[pos];
            shorts[pos] += previous[c];
            previous[c] += delta;
          }
          offset += componentCount;
        }
      }
      vertexAttribArray.setFormat(1, componentCount, vertexCount);
      vertexAttribArray.writeShorts(0, shorts, 0, vertexCount);
    }
  }

  protected void loadVertexBuffer(VtxBuffer vtxBuffer, DataInput dataInput) throws IOException {
    // The stream holds a color, a position array with its translation and scale, two further
    // attribute arrays, then a counted list of arrays each with its own translation and scale.
    vtxBuffer.setColor(ValueReader.readCode(dataInput));
    VertexAttribArray v3dArray = (VertexAttribArray) this.readReference(dataInput);
    float[] translation = StreamUtil.readFloats(dataInput, 3);
    float scalarValue = dataInput.readFloat();

    // Without texture transform support the scale is multiplied by 32767; for example 0.5 becomes
    // 16383.5.
    if (!scene.getOptions().getBoolean("supportTextureTransform")) {
      // Scale up when texture transforms are not supported
      scalarValue *= 32767.0f;
    }
    vtxBuffer.setAttribAt(1, v3dArray);

    // Set the texture parameters
    UniformScaleTransform scaleTransform = textureTransform;
    scaleTransform.setScale(scalarValue);
    scaleTransform.setTranslationArray(translation);
    vtxBuffer.setPrimaryBuffer(scaleTransform);
    vtxBuffer.setAttribAt(2, (VertexAttribArray) this.readReference(dataInput));
    vtxBuffer.setAttribAt(3, (VertexAttribArray) this.readReference(dataInput));
    int buffersCount = dataInput.readInt();
    // Each extra array is stored at slot 5 under its index, with its scale transform set as the
    // aux buffer for that index.
    for (int index = 0; index < buffersCount; ++index) {
      vtxBuffer.setAttrib(5, index, (VertexAttribArray) this.readReference(dataInput));
      translation = StreamUtil.readFloats(dataInput, 3);
      scalarValue = dataInput.readFloat();

      // Set the texture parameters
      scaleTransform = textureTransform;
      scaleTransform.setScale(scalarValue);
      scaleTransform.setTranslationArray(translation);
      vtxBuffer.setAuxBuffer(index, scaleTransform);
    }
  }

  protected void loadTextureBinding(LabelFeature labelFeature, DataInput input) throws IOException {
    // Two references in stream order: the camera, then the overlay.
    PerspectiveCamera camera = (PerspectiveCamera) this.readReference(input);
    labelFeature.setCamera(camera);
    ZoneFeature overlay = (ZoneFeature) this.readReference(input);
    labelFeature.setLabelOverlay(overlay);
  }

  protected Object readReference(DataInput input) throws IOException {
    // Index 0 stands for no object and gives null; any other index is resolved through getElement.
    int ref = input.readInt();
    return ref == 0 ? null : this.getElement(ref);
  }

  /**
   * Collect loaded objects.
   */
  @Override
  protected Object collect(Itemset items) {
    // After normalizing, a ZoneFeature in first position is dropped from the result.
    EntityPool.normalize(items);
    Object first = items.get(0);
    if (first instanceof ZoneFeature) items.remove(0);
    return items.toArray();
  }

  /**
   * Dispatches on the type code to the load method for that object and returns the object, which
   * for type 416 may be a new copy; unlisted codes read nothing and return obj unchanged.
   */
  @Override
  public Object readEntry(int type, Object obj, DataInput input) throws IOException {
    if (type != 1) {
      if (type != 13) {
        if (type != 102) {
          if (type != 416) {
            if (type != 420) {
              if (type != 1000) {
                if (type != 450) {
                  if (type != 451) {
                    // Codes 200 to 202 cover animation curves and tracks; codes 400 to 414 cover
                    // the scene and geometry objects.
                    switch(type) {
                      case 200:
                        this.loadKeyframeSequence((SampledCurve) obj, input);
                        break;
                      case 201:
                        this.loadParameters((LinearSegment) obj, input);
                        break;
                      case 202:
                        this.loadAnimationTrack((VectorTrack) obj, input);
                        break;
                      default:
                        switch(type) {
                          case 400:
                            this.loadMesh((MorphNode) obj, input);
                            break;
                          case 401:
                            this.loadLight((Sprite) obj, input);
                            break;
                          case 402:
                            this.loadTransform((PerspectiveCamera) obj, input);
                            break;
                          case 403:
                            this.loadCamera((Skin) obj, input);
                            break;
                          case 404:
                            this.loadSpriteFrames((RenderPass) obj, input);
                            break;
                          case 405:
                            this.loadVertexArray((VertexAttribArray) obj, input);
                            break;
                          case 406:
                            this.loadVertexBuffer((VtxBuffer) obj, input);
                            break;
                          case 407:
                            this.loadTriangleStripArray((StripDraw) obj, input);
                            break;
                          case 408:
                            this.loadFog((Transform3D) obj, input);
                            break;
                          case 409:
                            this.loadPolygonMode((Material3D) obj, input);
                            break;
                          case 410:
                            this.loadRenderState3D((RenderState3D) obj, input);
                            break;
                          case 411:
                            this.loadRenderState((Orientation3D) obj, input);
                            break;
                          case 412:
                            this.loadAppearance((BaseMesh3D) obj, input);
                            break;
                          case 413:
                            this.loadTexture((ZoneFeature) obj, input);
                            break;
                          case 414:
                            this.loadSkinnedMesh((SkinnedMesh) obj, input);
                        }
                    }
                  } else {
                    this.loadSprite((Node3D) obj, input);
                  }
                } else {
                  this.loadGroup((LabeledEntity) obj, input);
                }
              } else {
                this.loadHeader((PropertyRecord) obj, input);
              }
            } else {
              this.loadTextureBinding((LabelFeature) obj, input);
            }
          } else {
            // Type 416 reads into obj when it is a ComposedTransform, and otherwise into the
            // shared fallbackNode.
            ComposedTransform transform;
            if (obj instanceof ComposedTransform) {
              transform = (ComposedTransform) obj;
            } else {
              transform = fallbackNode;
            }

            this.loadTransformable(transform, input);
            // When no object was given and the decoded transform is not identity, a copy is
            // returned, so the shared fallback is never handed out.
            if (obj == null && !transform.isIdentity()) {
              obj = transform.copy();
            }
          }
        } else {
          this.loadImage((Image) obj, input);
        }
      } else {
        this.loadChildren((WeightedVtxArray) obj, input);
      }
    } else if (obj instanceof Node3D || obj instanceof Component ) {
      // Nothing to read!
    } else {
      this.loadObject3D((LabeledEntity) obj, input);
    }

    return obj;
  }

  /**
   * Read one object from stream, create object instance.
   */
  @Override
  protected Object readObject(DataInput objInput, int objIndex) throws IOException {
    // The type byte picks the path: 0 is the section header, 255 is a named external reference,
    // and any other value is mapped to a category that is created or taken from the cache.
    LabeledEntity obj = null;
    int objType = objInput.readUnsignedByte();
    // A four-byte field that is read and discarded before the object's data.
    objInput.readInt();
    EntityCache cache = this.getCache();
    boolean createdOnThisCall = false;


    if (objType != 0) {
      if (objType != 255) {
        int category = CodeTables.categoryOf(objType);
        // Category 102 makes a renderer image, categories 200 to 202 make animation curves, and
        // any other category is taken from the cache.
        if (category != 102) {
          switch(category) {
            case 200:
            case 201:
            case 202:
              obj = CurveFactory.createByType(category);
              this.storeInSection(obj);
              break;
            default:
              obj = (LabeledEntity) cache.getEntity(category);
          }
        } else {
          obj = this.createPreferredImage();
        }

        // Only objects made here, and external entity arrays, read their own data below; a Frame
        // found by external reference does not.
        createdOnThisCall = true;
      } else {
        // External reference
        String objName = StringUtil.readCString(objInput);
        // The name is resolved against the current resource name, and the index of the resolved
        // name picks the lookup kind.
        String resolvedName = NameResolver.resolveName(this.getCurrentName(), objName);
        int kind = this.getTree().indexOfName(resolvedName);
        Object found = this.lookup(resolvedName, kind);
        // Kind 2 yields a Frame; other kinds yield an entity array whose first element is used.
        if (kind == 2) {
          obj = (Frame) found;
        } else {
          obj = ((LabeledEntity[]) found)[0];
          createdOnThisCall = true;
        }
      }
    } else {
      // A header (type 0) is only allowed as the first object of its section; otherwise
      // IllegalStateException is thrown.
      if (objIndex != 0) {
        throw new IllegalStateException("EntityLoaderM3G.loadEntity(): Header must be first object in section!");
      }

      obj = new PropertyRecord();
      createdOnThisCall = true;
    }

    if (obj != null && createdOnThisCall) {
      obj.readFrom(objInput, this);
      // Type 15 objects carry morph target references and weights after their normal data.
      if (objType == 15) {
        this.loadBoneReferences((MorphNode) obj, objInput);
      }
    }

    return obj;
  }

  @Override
  protected void readAll(DataInput dataInput, Itemset itemset) throws IOException {
    // Sections are read until the stream reports no available bytes, so the input must be an
    // InputStream that reports availability.
    while (((InputStream) dataInput).available() > 0) {
      Object[] objs = this.readSection(dataInput);
      if (objs != null) itemset.addAll(objs);
    }

  }

  @Override
  protected void readHeader(DataInput input) throws IOException {
    // Fails unless the stream starts with the fixed signature bytes.
    StreamUtil.expectMagic(input, fileSignature);
  }

  protected void loadParameters(LinearSegment segment, DataInput input) throws IOException {
    // Six values are read in stream order before any are applied; the initial value and the start
    // both use the same time.
    float initialValue = input.readFloat();
    float speed = input.readFloat();
    int rangeStart = input.readInt();
    int rangeEnd = input.readInt();
    float start = input.readFloat();
    int time = input.readInt();
    segment.setSpeed(speed);
    segment.setRange(rangeStart, rangeEnd);
    segment.setScaleAndTime(initialValue, time);
    segment.setStart(start, time);
  }

  protected void loadKeyframeSequence(SampledCurve curve, DataInput input) throws IOException {
    // The header holds mapped period and mode bytes, an encoding, a limit, duration, start time,
    // value stride and frame count.
    int kind = CodeTables.ribbonKind(input.readUnsignedByte());
    int flag = CodeTables.flagC1(input.readUnsignedByte());
    int encoding = input.readUnsignedByte();
    int availableInput = input.readInt();
    int duration = input.readInt();
    int startTime = input.readInt();
    int valueStride = input.readInt();
    int frameCount = input.readInt();
    // Rejects negative sizes, and any stride that would make valueStride times frameCount overflow
    // an int before the data array is allocated.
    if (frameCount < 0 || valueStride < 0
        || (frameCount != 0 && valueStride > Integer.MAX_VALUE / frameCount))
      throw new IOException("EntityLoaderM3G.loadKeyframeSequence(): Invalid keyframe dimensions: " + frameCount + " x " + valueStride);
    curve.allocateSamples(frameCount, valueStride);
    curve.setPeriod(kind);
    curve.setMode(flag);
    curve.setLimit(availableInput);
    int[] frameTimes = new int[frameCount];
    float[] data = new float[valueStride * frameCount];
    int n;
    // Encoding 0 stores raw floats; encodings 1 and 2 store per-component bias and scale followed
    // by quantized values.
    if (encoding == 0) {
      n = 0;

      for (int frameIdx = 0; frameIdx < frameCount; ++frameIdx) {
        frameTimes[frameIdx] = input.readInt();

        for (int j = 0; j < valueStride; ++j) {
          data[n++] = input.readFloat();
        }
      }
    } else {
      float[] bias = StreamUtil.readFloats(input, valueStride);
      float[] scale = StreamUtil.readFloats(input, valueStride);

      if (encoding == 1) {
        n = 0;

        for (int frameIdx = 0; frameIdx < frameCount; frameIdx++) {
          frameTimes[frameIdx] = input.readInt();

          for (int j = 0; j < valueStride; ++j) {
            // Example: byte 255 with scale 2 and bias -1 gives 1, and byte 0 gives -1.
            data[n++] = (float) input.readUnsignedByte() / 255.0F * scale[j] + bias[j];
          }
        }
      } else if (encoding == 2) {
        n = 0;

        for (int frameIdx = 0; frameIdx < frameCount; frameIdx++) {
          frameTimes[frameIdx] = input.readInt();

          for (int j = 0; j < valueStride; ++j) {
            // Same mapping with 16-bit values: 65535 maps to scale plus bias, and 0 maps to bias.
            data[n++] = (float) input.readUnsignedShort() / 65535.0F * scale[j] + bias[j];
          }
        }
      }
    }
    curve.setData(frameTimes, data);
    curve.setRange(duration, startTime);
  }

  protected void loadAnimationTrack(VectorTrack vectorTrack, DataInput dataInput) throws IOException {
    // Curve and segment references are followed by an int that is mapped through lookupCode to the
    // property type.
    SampledCurve curve = (SampledCurve) this.readReference(dataInput);
    LinearSegment segment = (LinearSegment) this.readReference(dataInput);
    int property = CodeTables.lookupCode(dataInput.readInt());
    vectorTrack.setTrack(curve);
    vectorTrack.setType(property);
    vectorTrack.setCurve(segment);
  }
}
