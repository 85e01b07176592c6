/*
 * Shows a level picker: a spinning, tinted land-map preview, previous and next buttons, a lock
 * icon or start button, the level number, optional scores and achievement icons. onAttach queues
 * one land-map image per entity type when LevelScene has none, and onPause turns those ids into
 * frames for LevelScene and reads the current level and level count, which createRoot needs for
 * the title and level labels. onOpenStart resets the spin and calls selectLevel to refresh the
 * per-level views. shouldAttach handles presses, and onUpdate spins the map and, after a start,
 * fades in the overlay before launching the stored intent.
 */
package app.game.hud;

import app.util.Itemset;
import app.data.util.Entry;
import app.data.util.Filters;
import app.engine.core.Intent;
import app.engine.core.IntentTarget;
import app.entity.EntityTypes;
import app.entity.LevelScene;
import app.entity.MathUtil;
import app.entity.Terrain;
import app.entity2.LabeledEntity;
import app.game.screen.GameScreen;
import app.game.screen.ScreenHelper;
import app.game.hud.ResourceTree;
import app.morph.Camera;
import app.render.frame.Frame;
import app.render.frame.FrameSprite;
import app.render.frame.TextBlock;
import app.render.geom.Bounds;
import app.render.math.Vector3;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene.nav.NavigationBar;
import app.scene.nav.Navigator;
import app.scene2.BaseElement;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.scene3.SessionEngine;
import app.scene3.GameSceneBase;
import app.scene3.Scene3Base;
import app.strings.StringIds;
import app.strings.StringTable;
import app.text.StringUtil;
import app.text.layout.PageIndicator;
import app.text.layout.TextRenderer;
import app.text.spec.IconSpec;
import app.scene2.LabelSpec;
import app.text.label.OptionList;
import app.util.IntList;
import game.level.CompositeNode;
import game.level.IndexKey;
import game.level.LevelCurve;
import game.level.StatsCollector;
import game.level.WorldSession;

public class LevelSelectScene extends Scene3Base {
    /**
     * Layer indexes used by the constructor: the navigation layer gets buttonMap and the map layer
     * gets id 0.
     */
    private static final int layerNavButtons = 0;
    private static final int layerMapButtons = 1;

    /**
     * Shared scratch vector that receives the map position computed in shouldAttach; it is static,
     * so every instance writes the same object.
     */
    private static final Vector3 tempMatrix = new Vector3();
    /**
     * Texture built by loadLandmap for the current level; it is disposed before each rebuild and
     * in onDetach.
     */
    private Frame mapMesh;

    // state parameters
    private int currentLevel;
    /**
     * Set in onPause from LevelScene.levelDefCount(); it bounds the next button and sizes the
     * title and the level label list.
     */
    private int levelCount;
    /**
     * When true, selectLevel never shows a level as locked, whatever the segment's last enabled
     * index is.
     */
    private boolean levelsLocked;

    /**
     * 0 while idle (slow spin, presses handled), 1 while a level start fades in the overlay;
     * shouldAttach ignores presses while it is 1.
     */
    private int transitionState;
    // view elements
    private LayoutNode rootGroup;
    private NavigationBar navGroup;
    private SelectableElement prevButton;
    private SelectableElement nextButton;
    private SelectableElement mapButton;
    private SelectableElement startButton;
    private LayoutNode lockedIcon;
    private TextBlock levelNumberLabel;
    private TextBlock scoreLabel;
    private TextBlock bestScoreLabel;
    private TextBlock achievementGroup;
    private LayoutNode levelIconGroup;
    // drawing parameters
    private float viewScale;
    /**
     * Map angle in radians about the z axis, kept below a full turn by rotateMap.
     */
    private float mapRotation;
    /**
     * Translation of the map button, read at the moment a level is started.
     */
    private final Vector3 rotateDragStart = new Vector3();
    /**
     * Difference between the map position from DrawHelper.drawRelative and rotateDragStart, set
     * when a level is started.
     */
    private final Vector3 dragOffset = new Vector3();

    // resources
    private int[] landMapIds;

    /**
     * Number pairs passed to setLayer for the navigation layer.
     */
    private static final IntList buttonMap = new IntList(new int[]{
            508, 125,
            508, 126,
            601, -2,
            606, -2,
    });



    // temporary parameters
    private int fadeStartTime;
    /**
     * Intent recorded by onEnter and launched by onUpdate when the fade completes.
     */
    private Intent exitAction;
    /**
     * Empty child used as a fade overlay; it stays at opacity 0 except while a level is starting.
     */
    private LayoutNode overlayGroup;

    /**
     * Read once from the world; when false, onBoundsUpdated adds the menu layout height to the
     * navigation height.
     */
    private final boolean hasTouch;
    /**
     * SCORE_ENABLED setting; when false the score labels are never created, so every use of
     * scoreLabel and bestScoreLabel is guarded by it.
     */
    private final boolean scoreEnabled;

    public LevelSelectScene(SessionEngine host, int width, int height, SceneArgs args) {
        super(host, width, height, args);
        resetOpener();
        setLayer(layerNavButtons, buttonMap);
        setLayerId(layerMapButtons, 0);
        setName("BGSceneLevelSelect");
        hasTouch = getWorld().supportsTouch();
        scoreEnabled = getGame().getSettings().getBoolean("SCORE_ENABLED");
    }

    /**
     * Rebuilds mapMesh as a two-colour silhouette of the level's land map: every pixel whose low
     * byte is 0xff becomes 0 and every other pixel becomes the level's theme colour from
     * Terrain.levelColor. The old texture is disposed first, so switching levels keeps only one
     * texture alive. Needs the level defs that onPause hands to LevelScene.
     */
    private void loadLandmap(int level) {
        LabeledEntity map = mapMesh;
        if (map != null) {
            map.dispose();
        }
        Frame def = LevelScene.getLevelDef(level);
        int[] pixels = def.getPixels();
        int length = pixels.length;

        // The colour index comes from the unit type at the same index as the level.
        int colorIndex = EntityTypes.unitTypes[level].range;
        int theme = Terrain.levelColor(colorIndex);
        for (int i = 0; i < length; i++) {
            if ((pixels[i] & 0xff) == 0xff) {
                pixels[i] = 0;
            }
            else {
                pixels[i] = theme;
            }
        }
        mapMesh = getWorld().getCore().getGraphics().getTextures().createTexture(pixels, def.getWidth(), def.getHeight());
        // The map button is a GameSceneBase whose stage layer is a FrameSprite; the frame is
        // centred with anchors 0.5, 0.5 at scale 1.
        GameSceneBase mapElement = (GameSceneBase) mapButton;
        FrameSprite sprite = (FrameSprite) mapElement.getStageLayer();
        sprite.setFrame(mapMesh, 0, 1.0f, 0.5f, 0.5f);
        mapElement.clearOverlay();
    }

    /**
     * Advances mapRotation by speed times MathUtil.toFraction(elapsed) and applies it as a
     * rotation about the z axis. When the angle passes 2π it is reduced modulo 2π, so 6.3 becomes
     * about 0.017.
     */
    private void rotateMap(int elapsed, float speed) {
        float rotation = mapRotation + speed * MathUtil.toFraction(elapsed);
        mapRotation = rotation;
        if (rotation > 6.283185307179586) {
            mapRotation = (float) (rotation % 6.283185307179586);
        }
        mapButton.getMarkedBounds().setVector4(mapRotation, 0.0f, 0.0f, 1.0f);
    }

    /**
     * Makes index the current level and refreshes everything that depends on it: the land map,
     * arrow visibility, page indicator, lock state, level label, score and achievement icons. The
     * index must lie in 0..levelCount-1; the callers in shouldAttach keep it there.
     */
    private void selectLevel(int index) {
        currentLevel = index;
        loadLandmap(index);
        ListMenu menu = createContent();
        LayoutNode layout0 = prevButton;
        // The previous arrow shows only from level 1 on and the next arrow only before the last
        // level; with 10 levels, index 9 hides it.
        layout0.updateVisibleFlag(index > 0);
        LayoutNode next = nextButton;
        next.updateVisibleFlag(index < levelCount - 1);

        PageIndicator indicator0 = (PageIndicator) menu.getIndicator();
        indicator0.setIndex(index);
        CompositeNode segment = getWorldSession().getCurrentSegment();
        LevelCurve info = (LevelCurve) segment.getChild(index);
        // A level is locked when it lies past the segment's last enabled index, unless
        // levelsLocked is true; a locked level shows the lock icon instead of the start button.
        boolean locked = index > segment.lastEnabledIndex() && !levelsLocked;
        lockedIcon.updateVisibleFlag(locked);
        startButton.updateVisibleFlag(!locked);
        // The level label holds one string per level (built in createRoot), so the index selects
        // that level's text.
        levelNumberLabel.setFrameIndex(index);
        if (scoreEnabled) {
            int level = info.getCurrentLevel();
            TextBlock label0 = scoreLabel;
            // Integer.MIN_VALUE marks a level with no score; the label is hidden rather than
            // showing that number.
            if (level == Integer.MIN_VALUE) {
                label0.updateVisibleFlag(false);
            }
            else {
                label0.updateVisibleFlag(true);
                label0.setFrameIndex(level);
            }
        }
        LayoutNode achievementLayout = levelIconGroup;
        // The icon group exists only when createRoot found scene-system entries; without it the
        // achievement part is skipped.
        if (achievementLayout == null) {
            return;
        }
        achievementLayout.disposeChildren();
        Itemset achievements = ((GameScreen) getGame()).buildSlotList(false);
        // results stays null when the slot list is empty; count is then 0, so the loop below that
        // reads results never runs.
        Itemset results = null;
        int count = achievements.size();
        if (count > 0) {
            results = new Itemset(16, 32);
            IndexKey key3 = new IndexKey(info.getLevelId());
            // Keeps only the entries that match this level's id, using filter mode 3, and writes
            // them into results.
            Filters.apply(achievements, key3, 3, results);
            count = results.size();
        }
        LayoutNode layoutB = achievementGroup;
        if (count == 0) {
            layoutB.updateVisibleFlag(false);
        }
        else {
            layoutB.updateVisibleFlag(true);
            BaseElement base = getSceneHost();
            // Icons share 320 units of width, capped at 48 each: 5 icons get 48, 10 get 32 and 20
            // get 16.
            float iconSize = Math.min(48.0f, 320.0f / count);
            for (int i = 0; i < count; i++) {
                Frame frame = ((Entry) results.get(i)).getFrame();
                // Entries without a frame are skipped, so fewer than count icons may appear.
                if (frame != null) {
                    FrameSprite imageView2 = base.createFrame();
                    float scale = base.getAverageScale();
                    // The scale makes each frame iconSize tall, multiplied by the host's average
                    // scale.
                    imageView2.setFrame(frame, 0, (iconSize / frame.getHeight()) * scale, 0.5f, 0.5f);
                    LayoutNode group = levelIconGroup;
                    group.addChild(imageView2);
                }
            }
        }
    }

    /**
     * Places the views around the navigation bar's bounds. The root group moves to the bar's
     * offset and is scaled so its size matches the navigation height; a height of 200 over a root
     * size of 400 gives 0.5. Most sizes derive from one glyph of the level label: scores sit 0.35
     * glyph above the bar's minY at its 5% and 95% points, achievements are right-aligned to the
     * 95% point, and the map goes at the bar's left at depth -25.
     */
    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        NavigationBar navBar = navGroup;
        Bounds navBounds = navBar.getBounds();
        Transform rootTransform = rootGroup.getMarkedBounds();

        float navHeight = navBounds.getSize();
        // Without touch, the menu layout's height counts as part of the navigation area.
        if (!hasTouch) {
            navHeight = navHeight + createContent().getMenuLayout().getBounds().getSize();
        }
        float scale = navHeight / rootGroup.getBounds().getSize();
        // obtain and release must pair, and tmp must not be used after release.
        Vector3 tmp = Vector3.obtain();
        navBounds.copyTo(tmp);
        navBar.computeOffsetFrom(rootGroup.getParent(), tmp);
        rootTransform.setTranslationVec(tmp);
        rootTransform.setScale(scale, scale, 1.0f);
        // navBottom is the bar's centre y plus half the navigation height; the level label is
        // placed from it.
        float navBottom = tmp.y + navHeight / 2.0f;
        Vector3.release();

        float left = navBounds.getLeft();
        float bottom = navBounds.getBottom();
        float levelSize = levelNumberLabel.getBounds().getSize();
        // levelScale is the label size per glyph.
        float levelScale = levelSize / levelNumberLabel.getGlyphCount();
        float scoreBottom = levelScale * 0.35f;
        // Half of the bar's top minus one glyph; with minY 0, height 100 and a glyph of 20 this
        // gives 40.
        float levelTop = (navBounds.minY + navBounds.getHeight() - levelScale) / 2.0f;
        float scoreLeft = navBounds.pointAtFraction(0.05f);
        float bestScoreRight = navBounds.pointAtFraction(0.95f);
        // Without scores, the arrows are placed at levelTop instead of at the bar's bottom.
        if (!scoreEnabled) {
            bottom = levelTop;
        }
        else {
            float scoreTop = navBounds.minY + scoreBottom;
            bestScoreLabel.getMarkedBounds().setTranslation(bestScoreRight, scoreTop, 0.0f);
            scoreLabel.getMarkedBounds().setTranslation(scoreLeft, scoreTop, 0.0f);
        }
        if (levelIconGroup != null) {
            float top = navBounds.minY;
            achievementGroup.getMarkedBounds().setTranslation(bestScoreRight - achievementGroup.getBounds().getWidth(), top, 0.0f);
            // The icon grid starts just past the achievement header and is shifted by its own minY
            // so that its edge lands there.
            top = top + achievementGroup.getBounds().getHeight();
            Bounds iconBounds = levelIconGroup.getBounds();
            if (iconBounds != null) {
                levelIconGroup.getMarkedBounds().setTranslation(bestScoreRight - iconBounds.getWidth(), top - iconBounds.minY, 0.0f);
            }
        }
        prevButton.getMarkedBounds().setTranslation(navBounds.getRight() - prevButton.getBounds().getWidth(), bottom, 0.0f);
        nextButton.getMarkedBounds().setTranslation(navBounds.getWidth() - nextButton.getBounds().offsetX, bottom, 0.0f);
        lockedIcon.getMarkedBounds().setTranslation(navBounds.getLeft(), levelTop, 0.0f);
        float levelLabelTop = navBottom - scoreBottom;
        float levelLabelBottom = levelLabelTop - levelScale;
        float halfSize = levelSize / 2.0f;
        // Keeps the gap between the label's top and bottom at least half the label size: with a
        // glyph of 10 and a size of 40, the bottom becomes top - 20 instead of top - 10.
        if (levelLabelBottom + halfSize > levelLabelTop) {
            levelLabelBottom = levelLabelTop - halfSize;
        }
        levelNumberLabel.getMarkedBounds().setTranslation(left, levelLabelBottom, 0.0f);
        float mapScale = viewScale;
        BaseElement host = getSceneHost();
        Transform mapTransform = mapButton.getMarkedBounds();
        // The map scale combines viewScale (1.5 after onOpenStart) with the host's average scale
        // and is applied equally on all three axes.
        float mapScale2 = mapScale * host.getAverageScale();
        mapTransform.setTranslation(navBounds.getLeft(), levelTop, -25.0f);
        mapTransform.setScale(mapScale2, mapScale2, mapScale2);
    }

    /**
     * If LevelScene has no level defs yet, queues one image per entity type, named
     * "Landmaps/landMap" plus the index, and records the ids for onPause to collect.
     */
    @Override
    public void onAttach(ResourceTree keys) {
        super.onAttach(keys);

        Frame[] defs = LevelScene.getLevelDefs();
        if (defs == null) {
            int count = EntityTypes.count();
            defs = new Frame[count];
            Integer args = new Integer(1);
            landMapIds = new int[count];
            for (int i = 0; i < count; i++) {
                int id = keys.loadImage("Landmaps/landMap" + i, 2, 1, args);
                landMapIds[i] = id;
            }
        }
    }

    /**
     * Starts the fade by recording the start time and the intent to launch and making the overlay
     * visible; onUpdate runs the fade only while transitionState is 1.
     */
    @Override
    protected void onEnter(Intent action) {
        fadeStartTime = currentTime();
        exitAction = action;
        ScreenHelper.setPopupVisible(this, overlayGroup, true);
    }

    /**
     * Resolves each id queued by onAttach into a Frame through keys, hands the array to LevelScene
     * and drops the ids so this happens once. It then reads the session's sub-stage as the current
     * level, along with the level count that createRoot and selectLevel depend on.
     */
    @Override
    public void onPause(ResourceTree keys) {
        super.onPause(keys);
        int[] cursor = landMapIds;
        if (cursor != null) {
            int length = cursor.length;
            Frame[] defs = new Frame[length];
            for (int i = 0; i < length; i++) {
                defs[i] = (Frame) keys.get(cursor[i]);
            }
            LevelScene.setLevelDefs(defs);
            landMapIds = null;
        }
        currentLevel = getWorldSession().getSubStage();
        levelCount = LevelScene.levelDefCount();
    }

    /**
     * Builds the view tree: a two-column content node holding rootGroup and the navigation bar,
     * whose nine slots are 0 previous, 1 next, 2 map, 3 lock icon, 4 level number, 5 score, 6 best
     * score, 7 achievement header and 8 icon grid. Slots 5 and 6 are filled only when scores are
     * enabled, and 7 and 8 only when the scene system is non-empty. The content becomes the menu
     * header, followed by a menu entry, the start button and a transparent overlay. Uses
     * levelCount, so onPause must run first.
     */
    @Override
    protected LayoutNode createRoot() {
        BaseElement base = getSceneHost();
        StringTable t = base.getStrings();
        ListMenu menu = (ListMenu) base.findWidget(512);

        LayoutNode content = (LayoutNode) base.findWidget(12);
        int label0 = 1769172088;
        int label1 = 1278226480;
        LabelSpec location = new LabelSpec(t.get(label0), 1, levelCount);
        setTitle(location);
        TextRenderer renderer3 = base.createTextRenderer(3);
        TextRenderer renderer4 = base.createTextRenderer(4);

        float offset1 = base.getScaledGap("buttonGroupEdgeGapIdeal", 0);
        int column = 2;

        content.initChildrenWithSpacing(column, false);
        rootGroup = (LayoutNode) base.findWidget(606);
        content.setChildAt(0, rootGroup);
        navGroup = (NavigationBar) base.findWidget(26);
        navGroup.initChildrenWithSpacing(9, false);
        navGroup.setPadding(offset1, 0.0f);

        int slot = 1;
        content.setChildAt(slot, navGroup);

        prevButton = createIconButton(125);
        // Each arrow carries an action code, but presses are handled in shouldAttach by comparing
        // the pressed node.
        prevButton.getParams().setActionCode(65538);
        slot = 0;

        navGroup.setChildAt(slot, prevButton);
        nextButton = createIconButton(126);
        nextButton.getParams().setActionCode(65539);
        slot = 1;

        navGroup.setChildAt(slot, nextButton);
        mapButton = (SelectableElement) base.createNodeOf(600, 0, new ElementParams());
        mapButton.getParams().setListener(this);
        mapButton.getParams().setEnabled(false);
        navGroup.setChildAt(2, mapButton);
        lockedIcon = (LayoutNode) base.createLayout(601, 0);
        slot = 3;

        navGroup.setChildAt(slot, lockedIcon);
        // One label string per level, looked up by level index, so the level text block can switch
        // levels with setFrameIndex.
        OptionList labels = new OptionList(levelCount);
        slot = 0;

        while (slot < levelCount) {
            String label3 = t.get(StringIds.idOf(label1, slot));
            labels.set(slot, label3);
            slot++;
        }
        levelNumberLabel = base.createTextBlock();
        levelNumberLabel.setDimensions(2, 16);
        levelNumberLabel.setFontRendererSpacing(labels, renderer3, 36);
        navGroup.setChildAt(4, levelNumberLabel);
        if (scoreEnabled) {
            slot = 1935894633;
            // Score text with a %0 placeholder over the range 0 to 100000; selectLevel fills it
            // with the level's value.
            location = new LabelSpec(t.get(slot) + ": %0", 0, 100000);
            scoreLabel = base.createTextBlock();
            scoreLabel.setDimensions(2, 16);
            scoreLabel.setFontRendererSpacing(location, renderer4, 9);
            navGroup.setChildAt(5, scoreLabel);
            CompositeNode segment = getWorldSession().getCurrentSegment();
            // Visits every node of the current segment to collect the best score, shown as a fixed
            // string; it is computed once here, not per level.
            StatsCollector best = new StatsCollector(segment.getTypeName());
            best.reset();
            segment.visitAll(best);
            column = 1953461091;
            String bestOverall = StringUtil.formatOne(t.get(column) + ": %0", new Integer(best.bonus));
            bestScoreLabel = base.createTextBlock();
            bestScoreLabel.setDimensions(2, 16);
            bestScoreLabel.setFontRendererSpacing(base.createNamedTexture(bestOverall), renderer4, 10);
            navGroup.setChildAt(6, bestScoreLabel);
        }
        // The achievement header and icon grid exist only when the scene system has entries, which
        // is why selectLevel and onBoundsUpdated check levelIconGroup for null.
        if (getWorld().getSceneSystem().size() > 0) {
            int id = 1668247153;
            IconSpec morphIcon = base.createTextureView(id);
            achievementGroup = base.createTextBlock();
            achievementGroup.setDimensions(2, 16);
            achievementGroup.setFontRendererSpacing(morphIcon, renderer4, 9);
            navGroup.setChildAt(7, achievementGroup);
            Navigator gridArrangement = (Navigator) base.findWidget(23);
            gridArrangement.initChildrenWithSpacing(8, true);
            gridArrangement.setSpacing(0, 0.0f, -1);
            levelIconGroup = gridArrangement;
            navGroup.setChildAt(8, levelIconGroup);
        }

        menu.setHeader(content);
        int locator = 7;
        label1 = 1650549611;


        addMenuEntry(menu, locator, label1);
        addOverlayFlags(menu, "MAINSCREEN_SOCIALCLIENT_BUTTON_FLAGS");

        int id = 3;
        startButton = (GameSceneBase) menu.addWidget(startButton = createButton(id, base.createTextureView(1936026725), null));
        menu.setFlags(0x200000);
        // The overlay starts fully transparent; onUpdate raises its opacity while a level is
        // starting.
        overlayGroup = ScreenHelper.addEmptyChild(this);
        overlayGroup.setOpacity(0);
        return menu;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LabeledEntity r = mapMesh;
        if (r != null) {
            r.dispose();
            mapMesh = null;
        }
    }

    /**
     * Resets the spin, the transition state and the map scale each time the scene opens, then
     * shows currentLevel as read by onPause.
     */
    @Override
    public void onOpenStart() {
        super.onOpenStart();
        mapRotation = 0.0f;
        transitionState = 0;
        viewScale = 1.5f;
        if (getWorld().getSessionHandler() != null) {
            throw new NullPointerException();
        }
        selectLevel(currentLevel);
    }

    /**
     * When idle, the map spins slowly at 0.01. While a level starts, it spins at about 0.2 and the
     * overlay fades in over 495 units of currentTime: opacity is the elapsed share plus 0.1,
     * capped at 1, so at 247 units the alpha is 152 of 255. When the share reaches 1, the stored
     * intent is launched.
     */
    @Override
    protected void onUpdate(int i) {
        super.onUpdate(i);
        if (transitionState == 0) {
            rotateMap(i, 0.01f);
        }
        else if (transitionState == 1) {
            float opacity = Math.min(1.0f, (float) (currentTime() - fadeStartTime) / 495);
            rotateMap(i, 0.19999999f);
            if (overlayGroup != null) {
                float fade = 0.1f + opacity;
                float level = fade > 1.0f ? 1.0f : fade;
                int opacity0 = (int) (level * 255.0f);
                overlayGroup.setOpacity(opacity0);
            }
            if (opacity == 1.0f) {
                getChildController().launch(exitAction);
                // Launched once: back on this scene, the map spins again without the overlay.
                transitionState = 0;
                overlayGroup.setOpacity(0);
            }
        }
    }

    /**
     * Handles presses the base class did not handle, and only while idle. The arrows move one
     * level when a neighbour exists. The map and start button begin a level when the lock icon
     * lacks flag 1024 and isUnlocked agrees; this sets transitionState to 1, records the map
     * position and offset, sets the session sub-stage and calls onEnter. Returns true when the
     * press was handled here.
     */
    @Override
    protected boolean shouldAttach(LayoutNode node) {
        boolean b = super.shouldAttach(node);
        int nextIndex;
        if (!b && transitionState == 0) {
            if (node == prevButton) {
                // At either bound the press is left unhandled and the level does not change.
                if (currentLevel <= 0) {
                    return b;
                }

                nextIndex = currentLevel - 1;
                b = true;
                selectLevel(nextIndex);
            }
            else if (node == nextButton) {
                if (currentLevel >= levelCount - 1) {
                    return b;
                }

                nextIndex = currentLevel + 1;
                b = true;
                selectLevel(nextIndex);
            }
            else if ((node == mapButton || node == startButton) && !lockedIcon.hasFlag(1024)) {
                b = true;
                WorldSession session = getWorldSession();
                int curIndex = session.getSelectedStage();
                int level = currentLevel;

                if (isUnlocked(curIndex, level)) {
                    Camera camera = getCamera();
                    transitionState = 1;
                    mapButton.getTransform().readTranslation(rotateDragStart);

                    float offset = DrawHelper.centerOffset(camera);
                    Vector3 tmp = tempMatrix;
                    DrawHelper.drawRelative(this, mapButton, camera, offset, tmp);
                    // dragOffset holds the difference between the drawn position and the start
                    // translation.
                    dragOffset.subtract(tmp, rotateDragStart);
                    // The chosen level is played: play (556) opens once the fade is over.
                    session.setSubStage(level, true);
                    onEnter(new Intent(1, new IntentTarget(556)));
                }
            }
        }
        return b;
    }
}
