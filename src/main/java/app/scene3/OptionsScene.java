/*
 * Builds an options list whose rows depend on config flags, and keeps those rows in step with the
 * analytics store. Each row is found by its key: syncControls copies store values into the rows on
 * start and after a reset, shouldAttach writes sound and 3D depth changes at once, and onPrepare,
 * which onBack also runs, writes every row back. begin re-reads the two volume rows for certain
 * gesture events, and onLoaded resets the level when the stored difficulty no longer matches the
 * current level's difficulty.
 */
package app.scene3;

import ads.mediation.core.AdvertManager;
import app.scene2.AbstractScene;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.scene.LayoutNode;
import app.pool.Recyclable;
import app.engine.core.AppBase;
import app.data.table.SettingsTable;
import app.game.screen.GameScreen;
import app.game.screen.GameState;
import app.level.Level;
import app.lang.Bools;
import app.res.IntArrays;
import app.touch.gesture.event.GestureEvent;
import app.util.SettingItem;
import app.ui.spec.ElementSpec;
import app.ui.spec.LabelBinder;
import app.ui.spec.PatternSpec;
import app.ui.spec.SliderSpec;
import app.ui.spec.ValueRef;
import app.scene2.LabelSpec;
import property.bag.PropertyBag;

public class OptionsScene extends MenuScene
{
  private static final int[] VIBRATION_PATTERN = { 1986617966, 1986617977 };
  private static final int[] HANDEDNESS_VALUES = { 1684632172, 1684632178 };
  /**
   * Set only when the advert manager exists and is enabled; the tag 82 label that shouldAttach
   * answers by pushing this scene is added by addOptionItems only in that case.
   */
  private AbstractScene helpScene;

  public OptionsScene(GameEngine engine, int width, int height, SceneArgs args)
  {
    super(engine, width, height, args);
    setLabel("SceneOptions");
    AdvertManager advertManager = getSceneEnv().getAdvertManager();
    if ((advertManager != null) && (advertManager.isEnabled()))
      this.helpScene = addChildScene(561, 1, new SceneArgs());
  }

  /**
   * Rows with this id that were never added to the container are skipped.
   */
  private void bindSetting(Container container, int id, String storeKey)
  {
    SettingItem row = (SettingItem)container.getNodeByKey(id);
    if (row != null)
      row.setValue(getGame().getAnalytics().getStore().getInt(storeKey));
  }

  @Override
  public void begin(Recyclable event)
  {
    super.begin(event);
    // Only events from pool index 1 are read as gesture events; for the two tap counts listed
    // below the volume rows are refreshed from the store, and any other count changes nothing.
    if (event.poolIndex == 1)
    {
      switch (((GestureEvent)event).tapCount)
      {
      case -2147483643:
      case -2147483642:
        {
          Container container = (Container)getListMenu().getRoot();
          bindSetting(container, 1987013729, "SOUND_VOLUME");
          bindSetting(container, 1987013730, "SOUND_VOLUME_BACKGROUND");
          break;
        }
      default:
        break;
      }
    }
  }

  protected void addControlElements(Container container, PropertyBag config)
  {
    // The handedness row offers only the values in HANDEDNESS_VALUES, as a discrete slider rather
    // than a ranged one.
    if (config.getBoolean("OPTION_USER_HANDEDNESS_ENABLED"))
      addDiscreteSlider(container, 1752065395, 1752065395, HANDEDNESS_VALUES);
    // With offset 1 this slider spans 1 to 10, so it never reads zero.
    addSlider(container, 1668506990, 1668506990, 1);
  }

  protected void addOptionItems(Container container)
  {
    AppBase env = getSceneEnv();
    PropertyBag config = getGame().getConfig();
    SettingsTable settingsTable = env.getLocaleBag();

    // The language row is offered only when the locale table has more than one entry.
    if (settingsTable.getCount() > 1)
    {
      LayoutNode row = container.addItem(1818324583, this);
      row.setKey(1818324583);
      AbstractScene.linkController(row.peekController(), 34, 535, 0);
    }

    if (this.helpScene != null)
      container.addChild(createLabel(82));
    // With AUDIO_CONTROL_SINGLE one toggle under the sound key stands for both volumes and no
    // background row is added; otherwise two sliders are added, the first showing item 1987013741
    // but keyed 1987013729 so lookups by key still find it.
    if (config.getBoolean("AUDIO_ENABLED"))
      if (config.getBoolean("AUDIO_CONTROL_SINGLE"))
      {
        addToggle(container, 1987013729);
      }
      else
      {
        addSlider(container, 1987013729, 1987013741, 0);
        addSlider(container, 1987013730, 1987013730, 0);
      }

    if (config.getBoolean("VIBRATION_ENABLED"))
    {
      // onPrepare stores this row's int value as a boolean.
      LayoutNode row = container.addItem(1986617977, this);
      row.setKey(1986617977);
      row.getController().setAction(1986617977);
      ((LabelBinder)row).bind(new PatternSpec(settingsTable, VIBRATION_PATTERN));
    }

    if (config.getBoolean("OPTION_SET_CONTROL_ELEMENTS_ENABLED"))
      addControlElements(container, config);
    // The 3D toggle is skipped when stereo 3D is already active in the environment.
    if ((config.getBoolean("STEREO_3D_ENABLED")) && (!env.isStereo3DActive()))
      addToggle(container, 862217317);
    if (config.getBoolean("OPTION_SET_DIFFICULTY_ENABLED")) {
      GameState state = (GameState)getGame().getAnalytics();
      // Difficulty is offered only for levels without a level set, with one choice per completed
      // difficulty plus one: 2 completed gives choices a length of 3.
      if (state.getLevel().getLevelSet() == null) {
        int completed = state.getBag().getInt("NUM_DIFFICULTIES_COMPLETED");
        int[] choices = new int[completed + 1];
        IntArrays.fill(1684811824, 0, choices);
        LayoutNode row = container.addItem(1935960422, this);
        row.setKey(1935960422);
        row.getController().setAction(1935960422);
        ((LabelBinder)row).bind(new SliderSpec(settingsTable, new ValueRef(settingsTable, 1935960422), choices));
      }
    }
  }

  protected void addToggle(Container container, int id)
  {
    // A toggle is a slider whose key and item id are the same, at offset 0, so it spans 0 to 9.
    addSlider(container, id, id, 0);
  }

  @Override
  public void onPrepare()
  {
    super.onPrepare();
    // Rows that were never added are skipped, so only options this config shows are written. The
    // 3D row is not written here, since shouldAttach stores it as soon as it changes.
    PropertyBag store = getGame().getAnalytics().getStore();
    Container container = (Container)getListMenu().getRoot();
    SettingItem row;
    if ((row = (SettingItem)container.getNodeByKey(1987013729)) != null) {
      store.setInt("SOUND_VOLUME", row.getValue());
      // Under AUDIO_CONTROL_SINGLE the one sound row sets both volumes; the separate background
      // row is added only without that flag, so with the same config only one of the two
      // background writes applies.
      if (getGame().getConfig().getBoolean("AUDIO_CONTROL_SINGLE")) {
        store.setInt("SOUND_VOLUME_BACKGROUND", row.getValue());
      }
    }
    if ((row = (SettingItem)container.getNodeByKey(1987013730)) != null) {
      store.setInt("SOUND_VOLUME_BACKGROUND", row.getValue());
    }
    // The row holds an int, turned into a boolean with Bools.fromInt; syncControls converts back
    // with Bools.toInt.
    if ((row = (SettingItem)container.getNodeByKey(1986617977)) != null)
      store.setBoolean("VIBRATION_ENABLED", Bools.fromInt(row.getValue()));
    if ((row = (SettingItem)container.getNodeByKey(1752065395)) != null) {
      store.setInt("BSTAT_HANDEDNESS", row.getValue());
    }
    if ((row = (SettingItem)container.getNodeByKey(1668506990)) != null) {
      store.setInt("ACCELEROMETER_SENSITIVITY", row.getValue());
    }
    if ((row = (SettingItem)container.getNodeByKey(1935960422)) != null)
      store.setInt("GAME_DIFFICULTY", row.getValue());
  }

  /**
   * key is the key and flag id, and itemId picks the item and its setting set. The bounds
   * are offset and offset+9: 0 and 9 for offset 0, 1 and 10 for offset 1.
   */
  protected void addSlider(Container container, int key, int itemId, int offset)
  {
    LayoutNode row = container.addItem(itemId, this);
    row.setKey(key);
    row.getController().setAction(key);
    ((LabelBinder)row).bind(new LabelSpec(getElement().getString(itemId), 0 + offset, 9 + offset));
  }

  /**
   * The label text is read from string itemId, and the selectable values come from the given
   * array.
   */
  protected void addDiscreteSlider(Container container, int key, int itemId, int[] values)
  {
    SliderSpec spec = new SliderSpec(getSceneEnv().getLocaleBag(), getElement().getString(itemId).getText(0), values);

    LayoutNode row = container.addItem(itemId, this);
    row.setKey(key);
    row.getController().setAction(key);
    ((LabelBinder)row).bind(spec);
  }

  @Override
  public void syncControls()
  {
    // The reverse of onPrepare, plus the 3D depth row that onPrepare leaves to shouldAttach; a
    // missing row is skipped.
    super.syncControls();
    PropertyBag store = getGame().getAnalytics().getStore();
    Container container = (Container)getListMenu().getRoot();
    SettingItem row;
    if ((row = (SettingItem)container.getNodeByKey(1987013729)) != null) {
      row.setValue(store.getInt("SOUND_VOLUME"));
    }
    if ((row = (SettingItem)container.getNodeByKey(1987013730)) != null) {
      row.setValue(store.getInt("SOUND_VOLUME_BACKGROUND"));
    }
    if ((row = (SettingItem)container.getNodeByKey(1986617977)) != null) {
      row.setValue(Bools.toInt(store.getBoolean("VIBRATION_ENABLED")));
    }
    if ((row = (SettingItem)container.getNodeByKey(1752065395)) != null) {
      row.setValue(store.getInt("BSTAT_HANDEDNESS"));
    }
    if ((row = (SettingItem)container.getNodeByKey(1668506990)) != null) {
      row.setValue(store.getInt("ACCELEROMETER_SENSITIVITY"));
    }
    if ((row = (SettingItem)container.getNodeByKey(862217317)) != null) {
      row.setValue(store.getInt("DEPTH_3D"));
    }
    if ((row = (SettingItem)container.getNodeByKey(1935960422)) != null)
      row.setValue(store.getInt("GAME_DIFFICULTY"));
  }

  @Override
  protected SelectableElement createElement(int type, ElementSpec spec)
  {
    SelectableElement element = super.createElement(type, spec);
    // Every row built for this menu gets the same controller padding.
    element.peekController().setPadding(3, 32);
    return element;
  }

  @Override
  public ListMenu createContent()
  {
    ListMenu menu = getListMenu();

    Container container = getElement().createContainer();

    // Option rows go in first, so the reset row comes after them, and addSettingsButtons runs only
    // once the container is the menu root.
    addOptionItems(container);
    if (getGame().getConfig().getBoolean("OPTIONS_RESET_TO_DEFAULTS_ENABLED")) {
      container.addItem(1919251301, this).setKey(1919251301);
    }

    wrapInFrame(menu).setSpacing(36);

    menu.setRoot(container);
    addSettingsButtons(container);
    return menu;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Syncing after super.onStart fills the rows built in createContent with the stored values.
    syncControls();
  }

  @Override
  protected void onLoaded()
  {
    super.onLoaded();
    GameScreen game = getGame();
    if (game.getConfig().getBoolean("OPTION_SET_DIFFICULTY_ENABLED")) {
      GameState state = (GameState)game.getAnalytics();
      Level level = state.getLevel();
      // Only levels without a level set are checked: if the current level's difficulty is 1 and
      // the store holds 2, the level is reset.
      if (level.getLevelSet() != null) {
        return;
      }
      int storedDifficulty = state.getStore().getInt("GAME_DIFFICULTY");
      if (level.getDifficulty() != storedDifficulty)
        game.resetLevel();
    }
  }

  /** Back leaves the menu keeping what its rows show, as the rows' own apply step would. */
  @Override
  protected boolean onBack()
  {
    onPrepare();
    return super.onBack();
  }

  @Override
  protected boolean shouldAttach(LayoutNode node)
  {
    boolean handled = super.shouldAttach(node);

    if (!handled)
    {
      // The tag 82 label exists only when helpScene was created, so this branch relies on that; a
      // help scene already running is not pushed again.
      if ((node.getHandle() == 508) && (node.getTag() == 82))
      {
        if (!this.helpScene.isRunning())
          getElementHost().push(this.helpScene);
        handled = true;
      }
      else
      {
        PropertyBag store = getGame().getAnalytics().getStore();
        // Each matched id stores its value and returns true at once; any other id falls through
        // with handled still false.
        SettingItem row = (SettingItem)node;
        switch (node.getId())
        {
        case 1987013729:
          store.setInt("SOUND_VOLUME", row.getValue());
          if (getGame().getConfig().getBoolean("AUDIO_CONTROL_SINGLE")) {
            store.setInt("SOUND_VOLUME_BACKGROUND", row.getValue());
          }
          return true;
        case 1987013730:
          store.setInt("SOUND_VOLUME_BACKGROUND", row.getValue());
          return true;
        case 862217317:
          store.setInt("DEPTH_3D", row.getValue());
          return true;
        case 1919251301:
          // Restores the store and resumes systems before re-syncing, so the rows show the
          // restored values.
          store.restore();
          getSceneEnv().resumeSystems();
          syncControls();
          return true;
        default:
          break;
        }
      }
    }

    return handled;
  }
}
