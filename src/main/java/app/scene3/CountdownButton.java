/*
 * Animates a per-level score tally on a results panel. Each level's score moves step by step into
 * a running total, then that level fades out and the tally moves on to the next level that has a
 * score. createContent builds five slots (title 0, total 1, grade label 2, level score 3, optional
 * level page 4), and onBoundsUpdated, onTick and setScore fetch them back by those indexes. The
 * inherited tick loop calls onTick once its state reaches 1. reset must run first, because it
 * selects level 0 and zeroes the total. currentIndex, lastValue, step and remainTime hold the
 * tally's position between ticks.
 */
package app.scene3;

import app.engine.core.ScreenId;
import app.engine.core.Transition;
import app.game.screen.GameScreen;
import app.render.geom.Bounds;
import game.level.CompositeNode;
import game.level.LevelCurve;
import game.level.MissionBase;
import game.level.WorldSession;
import app.engine.strings.StringKeys;
import app.strings.StringTable;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.strings.TextFormat;
import app.strings.label.KeyedLabel;
import app.strings.label.LabelList;
import app.strings.label.PagedLabel;
import app.strings.label.StringLabel;
import app.ui.text.TextLabel;
import app.text.TextNode;
import app.text.layout.TextRenderer;
import app.render.frame.TextBlock;

public class CountdownButton extends TimedScoreButton {
    /**
     * A level's score is taken off in about this many equal steps: a score of 1000 gives a step of
     * 50, so its tally takes 20 ticks.
     */
    private static final int NUM_SCORE_STEPS = 20;
    /**
     * Length of the fade after a level's tally ends, in the same units as the tick argument;
     * onTick also uses it to scale the alpha.
     */
    private static final int SCORE_TIME = 1500;
    /**
     * Index of the level being tallied, or -1 when no level is, in which case onTick does nothing.
     */
    private int currentIndex;
    private int lastValue;
    /**
     * Zero while points are being moved; positive while the finished level fades out.
     */
    private int remainTime;
    private int step;

    public CountdownButton(GameEngine engine, int i, int i2, SceneArgs sceneArgs) {
        super(engine, i, i2, sceneArgs,
                new KeyedLabel("ScoreCount"), new KeyedLabel("ScoreCountFinish"),
                new KeyedLabel("ResultGrade"), new KeyedLabel("ResultGradeFinish"));
        this.currentIndex = -1;
        this.lastValue = Integer.MIN_VALUE;
        this.remainTime = SCORE_TIME;
    }

    private void resetToIndex(int i) {
        // Starts tallying level i: shows its grade label and its score, and sets remainTime to
        // zero so the next onTick starts moving points at once. step is never below 1, so a score
        // of 7 still drains one point per tick over 7 ticks.
        int part = getLevelView().getScore(i);
        ((TextBlock) getListMenu().getBody().getNode(2)).setFrameIndex(i);
        this.currentIndex = i;
        this.step = Math.max(1, part / NUM_SCORE_STEPS);
        this.remainTime = 0;
        setLastValue(part);
    }

    private void setLastValue(int i) {
        ((TextBlock) getListMenu().getBody().getNode(3)).setNumber(i);
        // Writes the value to slot 3 and keeps it in lastValue, so the display and the countdown
        // always agree.
        this.lastValue = i;
    }

    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        // Stacks the children from the top: one gap, grade (2) and level score (3), a second gap,
        // then title (0), total (1) and the optional page (4), with the third gap left below.
        // Example: a box 300 high with five children 40 high gives a gap of (300 - 200) / 3 ≈
        // 33.3, so slot 2 sits at 33.3, slot 3 at 73.3, slot 0 at 146.7, slot 1 at 186.7 and slot
        // 4 at 226.7.
        LayoutNode root = getListMenu().getBody();
        Bounds boundsBox = root.getBounds();
        LayoutNode child0 = (TextBlock) root.getNode(0);
        LayoutNode child1 = (TextBlock) root.getNode(1);
        LayoutNode child4 = (TextBlock) root.getNode(4);
        LayoutNode child2 = (TextBlock) root.getNode(2);
        LayoutNode child3 = (TextBlock) root.getNode(3);
        float height0 = child0.getBounds().getHeight();
        float height1 = child1.getBounds().getHeight();
        // Slot 4 exists only when there is more than one level page, so an absent slot counts as
        // zero height.
        float height4 = child4 == null ? 0.0F : child4.getBounds().getHeight();
        float height2 = child2.getBounds().getHeight();
        float height3 = child3.getBounds().getHeight();
        float height = (boundsBox.getHeight() - (height2 + height3 + height0 + height1 + height4)) / 3.0F;
        float top = boundsBox.getTop();
        float left = boundsBox.getLeft();
        child2.getMarkedBounds().set(left, height, top);
        float top2 = height2 + height;
        child3.getMarkedBounds().set(left, top2, top);
        float top3 = top2 + (height3 + height);
        child0.getMarkedBounds().set(left, top3, top);
        float top4 = top3 + height0;
        child1.getMarkedBounds().set(left, top4, top);
        if (child4 != null) {
            child4.getMarkedBounds().set(left, top4 + height1, top);
        }
    }

    @Override
    protected void onTick(int i) {
        super.onTick(i);
        if (this.currentIndex != -1) {
            LayoutNode root = getListMenu().getBody();
            TextBlock textBlock = (TextBlock) root.getNode(2);
            TextBlock textBlock2 = (TextBlock) root.getNode(3);
            int i2 = this.remainTime;
            int i3 = 255;
            // Tally phase: at most step points move from the level value to the total, capped so
            // lastValue never drops below zero. With lastValue 30 and step 50, 30 points move and
            // the level ends.
            if (i2 == 0) {
                int i4 = this.lastValue;
                int i5 = this.step;
                if (i4 < i5) {
                    i5 = i4;
                }
                setLastValue(i4 - i5);
                setScore(getScore() + i5);
                if (this.lastValue != 0) {
                    // decrementRemaining is fed only positive elapsed time, and only while points
                    // are still moving.
                    if (i > 0) {
                        decrementRemaining(i);
                    }
                } else {
                    // The level is empty, so the fade starts, the inherited countdown is reset
                    // through its Integer.MIN_VALUE case, and clear(2) runs on the scene
                    // background.
                    this.remainTime = SCORE_TIME;
                    decrementRemaining(Integer.MIN_VALUE);
                    getSceneBackground().clear(2);
                }
            } else {
                this.remainTime = i2 - i;
                if (this.remainTime > 0) {
                    // Alpha falls linearly with the fade time left: 750 of 1500 gives 127. During
                    // the tally, and on the tick where the fade ends, alpha stays 255.
                    i3 = (this.remainTime * 255) / SCORE_TIME;
                } else {
                    // Skip levels without score and continue with the next one.
                    MissionBase levelView = getLevelView();
                    int levelCount = levelView.getLevelCount();
                    int i6 = this.currentIndex;
                    while (true) {
                        i6++;
                        if (i6 >= levelCount || levelView.getScore(i6) != 0) {
                            break;
                        }
                    }
                    // When no later level has a score, the tally ends. The grade slot shows entry
                    // levelCount, the summary entry built last in createContent, and the score
                    // text is blanked.
                    if (i6 < levelCount) {
                        resetToIndex(i6);
                    } else {
                        this.currentIndex = -1;
                        textBlock.setFrameIndex(levelCount);
                        textBlock2.setPlainText(" ");
                        getSceneBackground().clear(2);
                    }
                }
            }
            // Both tallied slots get the same alpha on every tick, so they fade together.
            textBlock.setAlpha(i3);
            textBlock2.setAlpha(i3);
        }
    }

    @Override
    protected void setScore(int i) {
        // Besides storing the total, shows it in slot 1 and maps it through getLevelPoint to a
        // level page. The page slot changes only when the page differs from the selection and is
        // not -1. super.reset sets the selection to Integer.MIN_VALUE, so the first call after a
        // reset always selects. The font index from resolveIndex goes to slots 0 and 1, and stays
        // -1 when slot 4 is absent.
        super.setScore(i);
        LayoutNode root = getListMenu().getBody();
        TextNode label = (TextBlock) root.getNode(0);
        TextBlock textBlock = (TextBlock) root.getNode(1);
        TextBlock textBlock2 = (TextBlock) root.getNode(4);
        int i2 = -1;
        if (textBlock2 != null) {
            LevelCurve worldManager = getLevelPanel();
            int selectedIndex = getSelectedIndex();
            int levelPoint = worldManager.getLevelPoint(i);
            i2 = resolveIndex(levelPoint);
            if (!(levelPoint == selectedIndex || levelPoint == -1)) {
                selectIndex(levelPoint, null);
                textBlock2.setFrameIndex(levelPoint);
                textBlock2.setFontIndex(0, i2);
            }
        }
        label.setFontIndex(0, i2);
        textBlock.setNumber(i);
        textBlock.setFontIndex(0, i2);
    }

    /**
     * Hook for subclasses to pick a font index from a level page; here every page gives -1.
     */
    protected int resolveIndex(int i) {
        return -1;
    }

    @Override
    public ListMenu createContent() {
        BaseElement baseScene = getSceneHost();
        ListMenu menu = getListMenu();
        // A container from the host with five child slots, in the slot order the other methods use
        // by index.
        LayoutNode content = (LayoutNode) baseScene.obtain(12);
        TextRenderer textRenderer0 = baseScene.createRenderer(0);
        TextRenderer textRenderer1 = baseScene.createRenderer(1);
        TextRenderer textRenderer8 = baseScene.createRenderer(8);
        content.initChildrenWithSpacing(5, false);
        menu.setBody(content);
        MissionBase worldView = getLevelView();
        LevelCurve worldManager = getLevelPanel();
        TextBlock titleBlock = baseScene.createTextBlock();
        TextBlock totalBlock = baseScene.createTextBlock();
        TextBlock gradeBlock = baseScene.createTextBlock();
        TextBlock gradeCountBlock = baseScene.createTextBlock();
        StringTable strings = getSceneStage();
        PagedLabel pagedLabel = new PagedLabel(strings, new StringLabel(strings, 1735549284), 1735536688, worldManager.getLevelCount());
        int levelCount = worldView.getLevelCount();
        int stepCount = getStepCount();
        // Holds one grade label per level plus a final summary entry at index levelCount, which
        // onTick shows once every level is tallied.
        LabelList gradeLabels = new LabelList(levelCount + 1);
        int i = 0;
        while (i < levelCount) {
            gradeLabels.set(i, strings.get(StringKeys.indexed(1651454000, i)));
            i++;
        }
        // The summary uses a fixed string when getStepCount equals Integer.MIN_VALUE or is below
        // getLowerBound. Otherwise it formats getStepCount into a template.
        gradeLabels.set(levelCount, (stepCount == Integer.MIN_VALUE || getLowerBound() > stepCount) ? strings.get(1852990819) : TextFormat.format(strings.get(1668441443), new Integer(stepCount)));
        titleBlock.setContent(baseScene.createTextureView(1953461091), textRenderer1, 12);
        content.setChildAt(0, titleBlock);
        TextLabel blank = TextLabel.BLANK;
        totalBlock.setContent(blank, textRenderer0, 12);
        content.setChildAt(1, totalBlock);
        // Slot 4 is created only when there is more than one level page; onBoundsUpdated and
        // setScore both check it for null.
        if (worldManager.getLevelCount() > 1) {
            TextBlock levelBlock = baseScene.createTextBlock();
            levelBlock.setContent(pagedLabel, textRenderer8, 12);
            content.setChildAt(4, levelBlock);
        }
        gradeBlock.setContent(gradeLabels, textRenderer1, 12);
        content.setChildAt(2, gradeBlock);
        gradeCountBlock.setContent(blank, textRenderer0, 12);
        content.setChildAt(3, gradeCountBlock);
        // The title child is created with subtype 3, which is the subtype shouldAttach reacts to.
        menu.setTitle(newChildWithArgs(3, baseScene.createTextureView(1869308281), null));
        return menu;
    }

    @Override
    public void doClose() {
        // The overlay is cleared before the inherited close runs.
        getWorld().getSceneHost().clearOverlay();
        super.doClose();
    }

    @Override
    public void reset() {
        // super.reset runs first. Then level 0 is selected so counting restarts at once. Finally
        // the total is set to 0, which also refreshes the level page against the reset selection.
        super.reset();
        resetToIndex(0);
        setScore(0);
    }

    @Override
    protected boolean shouldAttach(LayoutNode layoutNode) {
        boolean shouldAttach = super.shouldAttach(layoutNode);
        // Only handles a subtype-3 node that the parent left unhandled. If the current level has
        // flag 4, a type-1 transition to screen 541 is applied. Otherwise a type-4 transition to
        // the main screen is applied, and the session moves on one sub-stage but never past the
        // segment's last child.
        if (!shouldAttach && layoutNode.getSubtype() == 3) {
            GameScreen controller = (GameScreen) getGame();
            WorldSession levelPlayScene = (WorldSession) getLevelStage();
            if (levelPlayScene.getCurrentLevel().hasFlag(4)) {
                shouldAttach = applyCommand(new Transition(1, new ScreenId(541)), false);
            } else {
                shouldAttach = applyCommand(new Transition(4, new ScreenId(controller.getMainScreenId())), true);
                CompositeNode worldContent = levelPlayScene.getCurrentSegment();
                int subStage = levelPlayScene.getSubStage();
                if (subStage < worldContent.getChildCount() - 1) {
                    levelPlayScene.setSubStage(subStage + 1, true);
                }
            }
        }
        return shouldAttach;
    }
}
