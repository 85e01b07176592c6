/*
 * Splash scene that sets two attributes, resets its opener and shows the logo drawable at opacity
 * 136; closing adds nothing to the base class.
 */
package app.scene3;

import app.scene2.SceneArgs;

public class IntroScene extends BaseScene2 {


    public IntroScene(GameEngine e, int page, int flags, SceneArgs args) {
        super(e, page, flags, args);

        setAttribute(3, 114698);
        setAttribute(2, 256);
        resetOpener();

        setBackground(R.drawable.logo, 0, true);
        setOpacity( 136 );
    }

    @Override
    public void onClose() {
        super.onClose();
    }

}
