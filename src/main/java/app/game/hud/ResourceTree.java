package app.game.hud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import android.content.Context;

import app.engine.records.RecordStore;
import app.lib.engine.base.EngineModule;
import app.log.EngineLog;
import app.render.frame.Frame;
import app.resource.asset.AssetLoader;
import app.util.Itemset;
import base.app.engine.tree.TagHandler;
import engine.loader.LoadRequest;
import engine.loader.path.UriUtil;
import game.store.StoreGroup;

/**
 * The resource tree of the app: one frame per id, found by name within a space; loaders register
 * for tags and decode a frame's stored bytes on first use. The bytes of a frame are read from the
 * app's assets under the frame's name, with the name's extension or with any. It is also the event bus that scenes
 * are attached to: listeners are added and removed, analytics records are kept, and size() counts the
 * frames still to load.
 */
public class ResourceTree implements RecordStore
{
  private final Itemset frames = new Itemset(64, 64);
  private final Itemset spaces = new Itemset(64, 64);
  private final Hashtable ids = new Hashtable();
  private final Itemset loaders = new Itemset(8, 8);
  private final Itemset listeners = new Itemset(8, 8);
  private final Hashtable records = new Hashtable();
  private final Hashtable groups = new Hashtable();
  private final TagHandler source = new Source();
  private int pending;
  private int offsetX;
  private int offsetY;
  private Context context;

  /**
   * The context whose assets the frames are read from.
   */
  public void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * The id of the frame named name in the space, made with the tag when there is none.
   */
  public int find(String name, int space, int tag)
  {
    String key = space + ":" + name;
    Integer id = (Integer) ids.get(key);
    if (id == null) {
      id = Integer.valueOf(frames.size());
      frames.add(new Frame(name, tag));
      spaces.add(Integer.valueOf(space));
      ids.put(key, id);
      ++pending;
    }
    return id.intValue();
  }

  public int resolveId(String name, int space, int tag)
  {
    return find(name, space, tag);
  }

  public int resolveKey(String name, int space, int tag)
  {
    return find(name, space, tag);
  }

  /**
   * The id of the frame, loaded.
   */
  public int lookup(String name, int space, int tag)
  {
    int id = find(name, space, tag);
    get(id);
    return id;
  }

  /**
   * The object of the frame, loaded with the given value in field 2.
   */
  public Object lookup(String name, int space, Object value)
  {
    int id = find(name, space, 0);
    frame(id).setValue(2, value);
    return get(id);
  }

  /**
   * The frame of a file named by its path, in the space of the loader that reads the path's
   * extension (m3g models, xml curves), with the key in field 2.
   */
  public int createContext(String path, Object key, int tag)
  {
    int space = 0;
    String type = path.substring(path.lastIndexOf('.') + 1);
    for (int s = 1; s < 32 && space == 0; ++s) {
      TagHandler loader = loaderFor(s);
      if (loader != null && type.equals(loader.getTagName(s)))
        space = s;
    }
    int id = find(path, space, tag);
    frame(id).setValue(2, key);
    return id;
  }

  public Object load(int id)
  {
    return get(id);
  }

  /**
   * The frame id of an image; its pixels are decoded on first use.
   */
  public int loadImage(String path, int space, int tag, Integer args)
  {
    int id = find(path, space, tag);
    frame(id).setValue(2, args);
    return id;
  }

  /**
   * @return the space of the first frame with the name, or -1.
   */
  public int indexOfName(String name)
  {
    for (int i = 0, n = frames.size(); i < n; ++i)
      if (name.equals(frame(i).getName()))
        return ((Integer) spaces.get(i)).intValue();
    return -1;
  }

  public String getName(int id)
  {
    return frame(id).getName();
  }

  /**
   * The decoded object of the frame: the first call loads it through the module that serves the
   * frame's space (2, images: the renderer's root node), or else hands the frame to the loader
   * registered for its space (8 models, 9 curves, 16 levels), which decodes the stored bytes;
   * without a loader the bytes are the object. A missing file, or one its loader cannot read,
   * gives null.
   */
  public Object get(int id)
  {
    Frame f = frame(id);
    boolean loaded = f.getValue(0) != null;
    int space = ((Integer) spaces.get(id)).intValue();
    boolean served = moduleFor(space) != null;
    if (f.getValue(0) == null && served && f.getName() != null)
      f.setValue(0, fetch(f.getName(), space));
    if (f.getValue(0) == null && f.getValue(1) == null && !served && context != null && f.getName() != null)
      f.setValue(1, readAsset(f.getName()));
    if (f.getValue(0) == null && f.getValue(1) != null) {
      TagHandler loader = loaderFor(space);
      try {
        if (loader != null)
          loader.dispatch(f);
        else
          f.setValue(0, f.getValue(1));
        // A loader that fails to decode leaves the stored bytes in field 0 (EntityLoader.writeField).
        if (loader != null && f.getValue(0) == f.getValue(1))
          throw new IOException("not a " + loader.getTagName(space) + " file");
      } catch (IOException e) {
        EngineLog.error("ResourceTree", "get", f.getName() + ": " + e.getMessage());
        f.setValue(0, null);
      }
    }
    if (!loaded && f.getValue(0) != null && pending > 0)
      --pending;
    return f.getValue(0);
  }

  /**
   * The object of the index-th frame of the space, or null.
   */
  public Object get(int space, int index)
  {
    for (int i = 0, n = frames.size(); i < n; ++i)
      if (((Integer) spaces.get(i)).intValue() == space && index-- == 0)
        return get(i);
    return null;
  }

  public Object getResource(int id)
  {
    return get(id);
  }

  /**
   * Stores a decoded object in the frame.
   */
  public void put(int id, Object value, int tag)
  {
    Frame f = frame(id);
    if (f.getValue(0) == null && pending > 0)
      --pending;
    f.setValue(0, value);
    f.setValue(2, Integer.valueOf(tag));
  }

  /**
   * Moves the frames named keys in the space from position from to position to of the names.
   */
  public void moveEntries(String[] keys, int space, int from, int to)
  {
    if (from == to)
      return;
    int a = find(keys[from], space, 0), b = find(keys[to], space, 0);
    frames.swap(a, b);
    ids.put(space + ":" + keys[from], Integer.valueOf(b));
    ids.put(space + ":" + keys[to], Integer.valueOf(a));
  }

  /**
   * The handler of the tree's storage: dispatch hands the stored bytes to the frame's handler,
   * write stores the bytes.
   */
  public TagHandler getHandler(int tag)
  {
    return source;
  }

  public void register(Object loader)
  {
    loaders.add(loader);
  }

  /**
   * The loader registered for the space: its tag is the space it reads.
   */
  private TagHandler loaderFor(int space)
  {
    for (int i = 0, n = loaders.size(); i < n; ++i) {
      Object o = loaders.get(i);
      if (o instanceof TagHandler && ((TagHandler) o).isTag(space))
        return (TagHandler) o;
    }
    return null;
  }

  /**
   * The group of the space: the first registered group that is a StoreGroup, kept per space once
   * asked for with create.
   */
  public StoreGroup getGroup(int space, boolean create)
  {
    Integer key = Integer.valueOf(space);
    StoreGroup group = (StoreGroup) groups.get(key);
    for (int i = 0, n = loaders.size(); group == null && create && i < n; ++i)
      if (loaders.get(i) instanceof StoreGroup) {
        group = (StoreGroup) loaders.get(i);
        groups.put(key, group);
      }
    return group;
  }

  public void add(Object listener)
  {
    listeners.add(listener);
  }

  public void remove(Object listener)
  {
    listeners.remove(listener);
  }

  /**
   * Loads uri through the first added or registered module that supports the feature (12 is
   * fonts); null when none does, the asset is missing or the load fails.
   */
  public Object fetch(String uri, int feature)
  {
    EngineModule module = moduleFor(feature);
    if (module == null)
      return null;
    // An asset is looked up first, with any extension; a missing one loads as null.
    if (context != null && UriUtil.isAssetPath(uri) && (uri = findAsset(uri)) == null)
      return null;
    LoadRequest request = new LoadRequest(uri);
    try {
      module.load(request);
    } catch (IOException e) {
      return null;
    }
    return request.getResult();
  }

  private EngineModule moduleFor(int feature)
  {
    for (int i = 0, n = listeners.size() + loaders.size(); i < n; ++i) {
      Object o = i < listeners.size() ? listeners.get(i) : loaders.get(i - listeners.size());
      if (o instanceof EngineModule && ((EngineModule) o).supportsFeature(feature))
        return (EngineModule) o;
    }
    return null;
  }

  public void record(int kind, String value)
  {
    records.put(Integer.valueOf(kind), value);
  }

  public void setOffset(int x, int y)
  {
    offsetX = x;
    offsetY = y;
  }

  /**
   * @return the number of frames not loaded yet.
   */
  public int size()
  {
    return pending;
  }

  public void dispose()
  {
    for (int i = 0, n = loaders.size(); i < n; ++i)
      if (loaders.get(i) instanceof TagHandler)
        ((TagHandler) loaders.get(i)).reset();
    frames.clear();
    spaces.clear();
    ids.clear();
    listeners.clear();
    pending = 0;
  }

  /**
   * @return the bytes of the asset, or null when there is none
   */
  private byte[] readAsset(String name)
  {
    String path = findAsset(name);
    InputStream in = path != null ? AssetLoader.open(context, path) : null;
    if (in == null)
      return null;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n = in.read(buf); n > 0; n = in.read(buf))
        out.write(buf, 0, n);
      in.close();
      return out.toByteArray();
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * @return the path of the asset named name, with the name's extension or with any, or null
   *         when there is none
   */
  private String findAsset(String name)
  {
    String path = AssetLoader.assetPath(name);
    int slash = path.lastIndexOf('/');
    try {
      String[] files = context.getAssets().list(slash < 0 ? "" : path.substring(0, slash));
      for (int i = 0; files != null && i < files.length; ++i)
        if (files[i].equals(path.substring(slash + 1)))
          return path;
      for (int i = 0; files != null && i < files.length; ++i)
        if (files[i].startsWith(path.substring(slash + 1) + "."))
          return path.substring(0, slash + 1) + files[i];
    } catch (IOException e) {
    }
    return null;
  }

  private Frame frame(int id)
  {
    return (Frame) frames.get(id);
  }

  private final class Source implements TagHandler
  {
    public void dispatch(Frame frame) throws IOException
    {
      TagHandler h = frame.getHandler(frame.getTag());
      if (h != null)
        h.writeField(frame, 0, frame.getValue(1));
    }

    public void write(Frame frame, Object value)
    {
      frame.setValue(1, value);
    }

    public void writeField(Frame frame, int field, Object value)
    {
      frame.setValue(field, value);
    }

    public String[] getNames(int tag)
    {
      return null;
    }

    public String getTagName(int tag)
    {
      return null;
    }

    public boolean isTag(int tag)
    {
      return true;
    }

    public void reset()
    {
    }
  }
}
