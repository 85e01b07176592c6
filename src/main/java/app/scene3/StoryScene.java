/*
 * Shows one story page chosen by the scene argument, with a selectable entry covering the clip
 * region, and slides the page sideways once an unfold delay has passed. A null argument selects
 * page 0. When no node of type 588 exists for that page, createContent defers the start. tick
 * moves the page root only while the child controller is not busy and the scene is not idle.
 */
package app.scene3;

import app.engine.core.Message;
import app.render.MathUtils;
import app.render.geom.Bounds;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SelectableElement;
import app.util.IntList;

public class StoryScene extends StatefulScene {

    private final int page;
    /**
     * Compared against getPriority(); the page stays put until that value reaches this delay.
     */
    private int unfoldDuration = 2000;

    public StoryScene(GameEngine  e, int id, int flags, SceneArgs args) {
        super(e, id, flags, args, 8000);

        Integer index = (Integer)args.value;
        page = index != null ? index : 0;

        // Layer 0 lists the page node (588, page) and entry 84, which createContent builds.
        IntList next = new IntList( 2 );
        next.add(588, page);
        next.add(508, 84);
        setLayer(0, next);
        setLabel("SceneStory");    
    }
    @Override
    public ListMenu createContent() {
        BaseElement env = getSceneHost();

        ListMenu screen = null;
        LayoutNode page = (LayoutNode)env.findChild(588, this.page, null);
        if (page != null) {
            screen = findTarget();
            screen.setRoot(page);
            attachContent(screen);

            Bounds bounds = getClipRegion();

            SelectableElement content = newChildWithArgs(84, env.createTextureView(1852143732), null);
            content.getControl().setBounds( bounds );
            screen.addItem(content);
        } else setDeferStart( true );

        return screen;
    }

    @Override
    protected void tick(int deltaTime) {
        super.tick(deltaTime);

        if (!getChildController().isBusy() && !isIdle()) {

            int unfolding = unfoldDuration;
            int total = getIndex();
            int elapsed = getPriority();
            // pos is 0 until elapsed reaches unfoldDuration, then rises linearly to 1 at total.
            // With unfoldDuration 2000 and total 8000, elapsed 5000 gives 3000 / 6000 = 0.5, and
            // anything past 8000 is clamped to 1.
            float pos = elapsed < unfolding ? 0 : MathUtils.lerp(0, 1,
                    Math.min((elapsed - unfolding) / (float)(total - unfolding), 1));

            ListMenu screen = getListMenu();
            LayoutNode perk = screen.getRoot();
            Bounds bounds = screen.getBounds();

            Bounds group = perk.getBounds();

            float viewX = bounds.getLeft(), panelX = group.getLeft();
            float viewY = bounds.getTop(), panelY = group.getTop();

            // Moves the root by minus the panel's horizontal gap from the view times pos, and by
            // half the vertical gap between view and panel.
            perk.getTransform().translate( 1, - (panelX-viewX) * pos, (viewY-panelY)/2, 0 );
        }
    }
}
