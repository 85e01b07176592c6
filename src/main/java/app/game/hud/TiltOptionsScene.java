/*
 * Options scene that adds up to two tilt sliders, pitch sensitivity and a five-step tilt position,
 * each only when its flags in the property bag are set. syncControls copies the stored values into
 * whichever sliders exist, and onPrepare writes them back. Both look the sliders up by the ids
 * they were added with.
 */
package app.game.hud;

import app.data.Slider;
import property.bag.PropertyBag;
import app.scene2.Container;
import app.scene2.ListMenu;
import app.scene2.SceneArgs;
import app.scene3.SessionEngine;
import app.scene3.OptionsScene;

public class TiltOptionsScene extends OptionsScene {
    /**
     * Labels for the five steps of the tilt position slider, in order.
     */
    private static final int[] tiltPitchIds = {
            1953066032,
            1953066033,
            1953066034,
            1953066035,
            1953066036,
    };

    public TiltOptionsScene(SessionEngine host, int width, int height, SceneArgs args) {
        super(host, width, height, args);
    }

    @Override
    protected void addControlElements(Container container, PropertyBag props) {
        super.addControlElements(container, props);
        // Each slider uses the same id for its label and its lookup. That is why onPrepare and
        // syncControls can find it by id.
        if (props.getBoolean("OPTION_CONTROL_SENSITIVITY_PITCH_ENABLED")) {
            // Plain slider whose value is stored as ACCELEROMETER_SENSITIVITY_PITCH.
            this.addSlider(container, 1668506992, 1668506992, 1);
        }

        // Needs both the tilt option and motion sensing to be enabled.
        if (props.getBoolean("OPTION_TILT_POSITION_ENABLED") && props.getBoolean("MOTION_SENSING_ENABLED")) {
            this.addDiscreteSlider(container, 1953066100, 1953066100, tiltPitchIds);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        PropertyBag props = getGame().getState().getStore();
        ListMenu menu = this.getListMenu();
        Container container = (Container) menu.getContainer();
        Slider slider;
        slider = (Slider) container.getNodeByKey(1668506992);
        // A null slider means it was not added, so that stored value is left unchanged.
        if (slider != null) {
            props.setInt("ACCELEROMETER_SENSITIVITY_PITCH", slider.getValue());
        }

        slider = (Slider) container.getNodeByKey(1953066100);
        if (slider != null) {
            // Requires the state's property bag to be a TiltSettings. The value is read back in
            // syncControls as TILT_POSITION.
            TiltSettings settings = (TiltSettings) props;
            settings.setTiltPosition(slider.getValue());
        }
    }

    @Override
    public void syncControls() {
        super.syncControls();
        PropertyBag props = getGame().getState().getStore();
        ListMenu menu = this.getListMenu();
        Container container = (Container) menu.getContainer();
        Slider slider;
        slider = (Slider) container.getNodeByKey(1668506992);
        if (slider != null) {
            slider.setValue(props.getInt("ACCELEROMETER_SENSITIVITY_PITCH"));
        }

        slider = (Slider) container.getNodeByKey(1953066100);
        if (slider != null) {
            slider.setValue(props.getInt("TILT_POSITION"));
        }
    }
}
