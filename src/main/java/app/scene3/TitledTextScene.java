/*
 * Shows a title and body text in a layered sprite, with texts either looked up from string ids or
 * given directly as strings. The static factories build matching SceneArgs: an int[] of ids, or a
 * String[] pair. For string input the error field holds the marker "#ERR#", and createContent then
 * shows the padded body as one text block. Otherwise it adds a default-styled block and a child
 * scene built from a named texture of the body, labelled with the third string.
 */
package app.scene3;

import app.render.frame.TextBlock;
import app.scene.LayoutNode;
import app.scene2.BaseElement;
import app.scene2.ElementParams;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene2.SpriteBase;
import app.strings.StringTable;
import app.ui.text.TextLabel;
import app.text.label.FixedTextLabel;
import app.text.layout.TextRenderer;

public class TitledTextScene extends BaseScene2 {

    private final String title;
    private final String body;
    private final String error;

    public TitledTextScene(GameEngine e, int page, int flags, SceneArgs args) {
        super(e, page, flags, args);

        Object id = args.value;

        // args.value must be an int[] of at least three ids or a String[] of at least two; any
        // other type fails the String[] cast.
        if (id instanceof int[]) {
            StringTable strings = getStrings();

            int[] array = (int[]) id;
            title = strings.get(array[0]);
            body = strings.get((array[1]));
            error = strings.get((array[2]));
        } else {
            String[] array = (String[]) id;
            title = array[0];
            body = array[1];
            error = "#ERR#";
        }
        setLabel("SceneTitledText");
    }
    public static SceneArgs createTextRef(int title, int body) {
        // The third id defaults to text_ok.
        return createTextRef(title, body, R.string.text_ok );
    }
    public static SceneArgs createTextRef(int title, int body, int error) {
        return SceneArgs.of(new int[]{ title, body, error });
    }
    public static SceneArgs createTextArray(String title, String body) {
        return SceneArgs.of(new String[]{ title, body });
    }

    /**
     * Overridable source of the body text used in both branches of createContent.
     */
    protected String getBody() {
        return body;
    }

    @Override
    public ListMenu createContent() {
        BaseElement env = getSceneHost();
        ListMenu screen = findTarget();

        SpriteBase slot = (SpriteBase) env.adopt(new LayeredSprite(getElementHost()));

        TextRenderer title = env.getTextRenderer(R.array.action_list);
        TextRenderer body = env.getTextRenderer(R.array.play_list);
        TextBlock header = env.createTextBlock();
        // The title uses the action_list renderer and the body the play_list renderer, both with
        // spacing 36.
        header.setFontRendererSpacing(new FixedTextLabel(this.title), title, 36);
        slot.addNode(header);

        LayoutNode object;
        if (!error.equals("#ERR#")) {

            LayoutNode object_ = env.createTextBlock();
            ((TextBlock)object_).setFontRendererSpacing(TextLabel.DEFAULT_STYLE, body, 36);

            slot.addNode(object_);
            // The error string becomes the label of the child scene built from the body's named
            // texture.
            ElementParams def = new ElementParams(  env.createNamedTexture(getBody()) );
            def.label = error;
            object = createChildScene(0, def);

        } else {
            // The body is padded with one newline before and two after.
            object = (LayoutNode) env.createTextBlock();
            ((TextBlock)object).setFontRendererSpacing(new FixedTextLabel("\n" + getBody() + "\n\n"), body, 36);
        }
        slot.addNode(object);
        slot.setRenderer(4, body);
        attachContent(screen);
        screen.setRoot(slot);
        return screen;
    }
}
