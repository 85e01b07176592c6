/*
 * Shows a paged help dialog with seven text pages, stepped through with a next button.
 * createContent builds the layout from the scene host, fills one text block with all page texts,
 * and collects extra frames that are shown on pages 1 to 5. showPage rebuilds the scroller's
 * children from the text plus the frame for the current page. Page texts come from keyed lookups
 * whose ids depend on the difficulty read at construction. tick sways the page-2 frame, and
 * doClose detaches and then disposes the text and frames.
 */
package app.game.hud;

import app.entity.EntityTypes;
import app.engine.core.Command;
import app.game.screen.GameScreen;
import app.render.frame.TextBlock;
import app.render.geom.Bounds;
import app.render.transform.Transform;
import app.scene.LayoutNode;
import app.scene2.Panel;
import app.scene.widget.Scroller;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene3.BaseScene2;
import app.scene3.SessionEngine;
import app.text.StringUtil;
import app.text.layout.TextRenderer;
import app.text.label.OptionList;
import app.util.IntList;
import app.game.engine.text.KeyBuilder;
import app.scene.EntityPool;
import app.engine.core.AppBase;
import app.engine.core.LevelController;

public class HelpOverlay extends BaseScene2 {
    /**
     * Id and value pairs given to setLayer. 508 maps to 126, the same id used to create the next
     * button, and the others map to -2.
     */
    private static final IntList helpInputMapping = new IntList(new int[] {
            508, 126,
            602, -2,
            603, -2,
            604, -2,
            612, -2,
            611, -2,
            613, -2,
    });

    private LayoutNode nextButton;

    private LayoutNode page3Frame;

    private LayoutNode page2Frame;

    private LayoutNode page4Frame;

    private LayoutNode pageListFrame;

    private Panel contentPanel;

    private Scroller pageScroller;

    private TextBlock pageList;

    private TextRenderer listLayout;

    /**
     * Index 0 to 6 of the page shown. showPage sets it, and the next button advances it.
     */
    private int currentPage;

    /**
     * Read once in the constructor. Values 0 and 1 select offset texts for pages 1, 2 and 5, and 2
     * creates the swaying page-2 frame.
     */
    private final int difficulty;

    /**
     * Sway angle in radians, advanced by tick. It is never reset, so the sway continues across
     * page changes and reopenings.
     */
    private float swayPhase;

    private float swayOffset;

    public HelpOverlay(SessionEngine context, int layerId, int category, SceneArgs
            entry) {
        super( context, layerId, category, entry);
        setLayer(0, helpInputMapping);

        AppBase core = context.getAppBase();
        GameScreen level = (GameScreen) core.getCore();

        difficulty = level.getLevel().createCurrentState(core).getDifficulty();
        setLabel("BGSceneHelpInstructions");
    }

    /**
     * Pages 1, 2 and 5 add an offset of 10 at difficulty 0 or 20 at difficulty 1. A custom startup
     * overrides this with 30 on pages 2 and 5. For example, page 5 at difficulty 1 looks up 25, or
     * 35 with a custom startup; if that key has no text, the plain page id is tried.
     */
    private String getInstructionText(int page) {
        boolean specialSlot = isTextSlot(page);
        int offset = 0;

        if (specialSlot) {
            if (difficulty == 0) {
                offset = 10;
            } else if (difficulty == 1) {
                offset = 20;
            }
            if (getSceneEnv().isCustomStartup() && (page == 2 || page == 5)) {
                offset = 30;
            }
        }
        int resNo = offset + page;
        String text = lookupText(resNo);
        if (text == null) {
            text = lookupText(page);
        }
        // Page 6 text is formatted with the entity type count as its single argument.
        if (page == 6) {
            int numEntityTypes = EntityTypes.count();
            text = StringUtil.formatOne(text, new Integer(numEntityTypes));
        }
        return text;
    }

    private String lookupText(int resourceId) {
        String text = getSceneStage().lookup(KeyBuilder.buildKey(1752707120, resourceId));
        return text;
    }

    /**
     * Pages whose text can take an offset; tick also uses this check to decide whether to sway.
     */
    private boolean isTextSlot(int page) {
        return page == 1 || page == 2 || page == 5;
    }

    /**
     * The child's controller is cleared before the node is placed in the footer.
     */
    private LayoutNode getFrameWidget(BaseElement context, int frameSlot) {
        LayoutNode child = (LayoutNode) context.getChildById(frameSlot);
        child.setController(null);
        return child;
    }

    /**
     * The text block always goes back in first. Pages 0 and 6 show it alone, pages 1 and 2 add the
     * sway frame only when difficulty 2 created it, and pages 3, 4 and 5 add their fixed frames.
     */
    private void showPage(int page) {
        currentPage = page;
        pageList.setFrameIndex(page);

        pageScroller.detachAllChildren();
        pageScroller.appendChild(pageList);

        switch (page) {
            case 1:
            case 2:
                if (page2Frame != null) {
                    Transform transform = page2Frame.getMarkedBounds();
                    // Clears the sway written by tick before the frame is shown again.
                    transform.reset();
                    pageScroller.appendChild(page2Frame);
                }
                break;
            case 3:
                pageScroller.appendChild(page3Frame);
                break;
            case 4:
                pageScroller.appendChild(page4Frame);
                break;
            case 5:
                pageScroller.appendChild(pageListFrame);
                break;
        }
    }

    @Override
    protected void onBoundsUpdated(Bounds bounds) {
        // Puts the next button at the panel's left-top less the button's own offsets. Puts the
        // scroller at the panel's centre X and at centre Y minus half its height; for example, a
        // 200-high scroller in a panel centred at Y 300 goes to 200.
        Bounds contanierSpace = contentPanel.getBounds();
        Transform nextBtnSpace = nextButton.getMarkedBounds();
        Bounds nextBtnBound = nextButton.getBounds();
        nextBtnSpace.setTranslation(contanierSpace.getLeft() - nextBtnBound.offsetX,
                contanierSpace.getTop() - nextBtnBound.offsetY, 0.0f);
        Transform scrollerMark = pageScroller.getMarkedBounds();
        Bounds scrollerBounds = pageScroller.getBounds();
        scrollerMark.setTranslation(contanierSpace.getCenterX(),
                contanierSpace.getCenterY() - scrollerBounds.getHeight() / 2.0f, 0.0f);
    }

    @Override
    public ListMenu createContent() {
        BaseElement dialog = getSceneHost();

        ListMenu root = (ListMenu) dialog.getChildById(512);
        LayoutNode backContainer = (LayoutNode) dialog.getChildById(12);
        listLayout = dialog.getTextRenderer(3);
        // One third of the list font's line height sets the cell size for the panel and, doubled,
        // the footer spacing.
        float cellSize = listLayout.getLineHeight() / 3.0f;
        backContainer.initChildrenWithSpacing(1, false);
        contentPanel = (Panel) dialog.getChildById(26);
        contentPanel.initChildrenWithSpacing(2, false);
        contentPanel.setSize(cellSize, cellSize);
        backContainer.setChildAt(0, contentPanel);

        pageScroller = (Scroller) dialog.getChildById(23);
        pageScroller.setGridSize(2, 16);
        pageScroller.initChildrenWithSpacing(2, false);
        pageScroller.setLayoutParams(1, cellSize, -1);
        contentPanel.setChildAt(0, pageScroller);

        nextButton = newChild(126);
        nextButton.peekController().setFocusFlags(65539);
        contentPanel.setChildAt(1, nextButton);

        // All seven texts are built up front, so difficulty and startup mode stay fixed while the
        // dialog exists. showPage picks one by frame index.
        OptionList choiceInfo = new OptionList(7);
        for (int i = 0; i < 7; ++i) {
            String item = getInstructionText(i);
            choiceInfo.setEntry(i, item);
        }
        pageList = dialog.createTextBlock();
        pageList.setFontRendererSpacing(choiceInfo, listLayout, 36);
        pageScroller.appendChild(pageList);

        page3Frame = (LayoutNode) dialog.getChildById(602);
        page4Frame = (LayoutNode) dialog.getChildById(604);
        // The sway frame exists only at difficulty 2. Otherwise page2Frame stays null, and pages 1
        // and 2 show text only.
        if (difficulty == 2) {
            page2Frame = (LayoutNode) dialog.getChildById(603);
        }

        // Fetched by the same id 23 as the scroller, then given three-child spacing and twice the
        // cell size.
        Scroller footer = (Scroller) dialog.getChildById(23);
        footer.initChildrenWithSpacing(3, false);
        footer.setLayoutParams(0, 2 * cellSize, 36);

        footer.appendChild(getFrameWidget(dialog, 613));
        footer.appendChild(getFrameWidget(dialog, 611));
        footer.appendChild(getFrameWidget(dialog, 612));
        // Frames 613, 611 and 612 are added in that order, and the footer becomes the page 5
        // frame.
        pageListFrame = footer;

        root.setContentView(backContainer);
        attachMenu(root, 7, 1650549611);

        return root;
    }

    @Override
    public void doClose() {
        // Detaching first means the scroller no longer holds the nodes disposed below.
        pageScroller.detachAllChildren();
        super.doClose();

        pageList.dispose();
        page3Frame.dispose();
        page4Frame.dispose();
        if (page2Frame != null) {
            page2Frame.dispose();
        }
        pageListFrame.dispose();
    }

    @Override
    public void onOpenStart() {
        super.onOpenStart();
        // Every open starts on page 0, which also resets currentPage.
        showPage(0);
    }

    @Override
    protected void tick(int deltaMs) {
        super.tick(deltaMs);

        // Only pages 1, 2 and 5 advance the sway. On other pages the transform keeps its last
        // value until showPage resets it.
        if (!isTextSlot(currentPage)) return;

        if (page2Frame != null) {
            // The phase advances 0.1 rad per 33 ms, so a 66 ms frame adds 0.2. The offset swings
            // between -0.5 and 0.5 and is scaled by 0.6 on page 1 and 0.3 otherwise.
            swayPhase += deltaMs * 0.1f / 33.0f;
            swayOffset = (float) Math.sin(swayPhase) / (2.0f);
            Transform mark = page2Frame.getMarkedBounds();
            if (currentPage == 1) {
                mark.setVector4(swayOffset * 0.6f, 0.0f, 0.0f, 1.0f);
            } else {
                mark.setVector4(swayOffset * 0.3f, 0.0f, 0.0f, 1.0f);
            }
        }
    }

    @Override
    protected boolean shouldAttach(LayoutNode marked) {
        boolean handled = super.shouldAttach(marked);
        // Next advances through pages 0..6. On page 6 it runs the pending command, or, with none
        // (opened from the help menu), leaves the pages as back does. The base result is returned
        // unchanged.
        if (!handled) {
            if (marked == nextButton) {
                if (currentPage < 6) {
                    ++currentPage;
                    showPage(currentPage);
                } else {
                    LevelController controller = getChildController();
                    Command pendingCommand = getArguments().getCommand();
                    if (pendingCommand != null) {
                        controller.runCommand(pendingCommand);
                    } else {
                        onBack();
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public void release() {
        super.release();
        // Returns the footer frame to the entity pool after the base release.
        EntityPool.release(pageListFrame);
    }
}
