/*
 * Sub-editor for a stage's settings: a grade row for each level of its LevelCurve, a tutorial
 * choice and a difficulty score. setTutorialList picks the session's current level as the model,
 * onLoaded builds the rows from it, and shouldAttach writes each changed row back, grades into the
 * curve and the other two into the stage's tag bag. Grade rows map between slider steps and curve
 * values through gradeStep and applyGradeValue, and moving one grade drags its neighbours to keep
 * their steps in order.
 */
package app.editor.overlay;

import app.draw.path.LayerNode;
import app.draw.path.ShapeState;
import app.render.ColorUtil;
import app.scene.LayoutNode;
import app.scene.SceneBase;
import app.scene2.SelectableElement;
import app.scene3.SessionEngine;
import app.text.StringUtil;
import app.text.label.ChoiceLabel;
import app.scene2.LabelSpec;
import app.text.label.FixedTextLabel;
import app.util.ArrayUtil;
import game.level.GameSession;
import game.level.LevelCurve;
import game.level.Stage;
import game.level.WorldSession;
import property.bag.PropertyBag;

public class TutorialPanel extends LayerNode {

    private GameSession tutorialList;
    private Stage model;
    private LayoutNode[] gradeRows;
    private SelectableElement tutorialRow;
    private SelectableElement difficultyRow;
    private String[] tutorialNames;

    public TutorialPanel(SessionEngine board, int modes, int id, ShapeState shapeState) {
        super(board, modes, id, shapeState);
    }

    protected void adjustGradeRow(SelectableElement row, int index, int value) {
        // A row whose controller lacks flag 1024 stays where it is, both on screen and in the
        // curve.
        if (row.getController().hasFlag(1024)) {
            row.moveToStep(value);
            applyGradeValue(index, value);
        }
    }

    protected SelectableElement createScoreRow(String label, int value, int min, int max) {
        // A label without a placeholder gets " %0" appended; the spec has one step per integer, so
        // a range of 1 to 10 gives 10 steps.
        String text = !StringUtil.hasPlaceholder(label) ? label + " %0" : label;
        SelectableElement row = createControl(new LabelSpec(text, min, max, max - min + 1));
        row.addFlags(33554432);
        row.setStep(ColorUtil.toStep(value, min, max));
        addChild(row);
        return row;
    }

    protected SelectableElement createTutorialRow(String label, String[] options, String selected) {
        SelectableElement row = createControl(new ChoiceLabel(label + " %0", options));
        row.select(selected);
        addChild(row);
        return row;
    }

    protected LayoutNode createGradeLabel(LevelCurve curve, int index) {
        // Index 0 is shown as "Score Grade 1"; the row is not added here, because onLoaded adds
        // it.
        SelectableElement row = createControl(new LabelSpec("Score Grade " + (index + 1) + ": %0", curve.getMinValue(index), curve.getMaxValue(index), curve.getLevelCount(index)));
        row.addFlags(33554432);
        row.setStep(gradeStep(curve, index));
        return row;
    }

    protected final GameSession getTutorialList() {
        return this.tutorialList;
    }

    protected final Stage getModel() {
        return this.model;
    }

    protected void loadTutorialNames() {
        String[] names = getTutorialList().getLevelNames();
        if (names == null) {
            tutorialNames = new String[1];
        } else {
            tutorialNames = new String[names.length + 1];
            System.arraycopy(names, 0, tutorialNames, 1, names.length);
        }
        // Slot 0 always holds "None" and the level names follow it, so ["A", "B"] becomes ["None",
        // "A", "B"]; with no names only "None" remains.
        tutorialNames[0] = "None";
    }

    // The step position of the grade's value, the inverse of applyGradeValue.
    private static int gradeStep(LevelCurve curve, int index) {
        int minValue = curve.getMinValue(index);
        int range = curve.getMaxValue(index) - minValue;
        // With min 0, max 100, 11 steps and point 30 this gives 30 * 10 / 100 = 3; integer
        // division truncates, and a zero range maps to step 0.
        return range != 0 ? (curve.getLevelPoint(index) - minValue) * (curve.getLevelCount(index) - 1) / range : 0;
    }

    // Maps a step position onto the grade's value range.
    protected void applyGradeValue(int index, int value) {
        LevelCurve curve = (LevelCurve) getModel();
        int stepCount = curve.getLevelCount(index);
        int minValue = curve.getMinValue(index);
        // Step 3 of 11 over 0 to 100 gives 0 + 100 * 3 / 10 = 30; a grade with a single step
        // always takes its minimum.
        int scaledValue = stepCount != 1 ? minValue + (curve.getMaxValue(index) - minValue) * value / (stepCount - 1) : minValue;
        ((LevelCurve) getModel()).setLevelPoint(index, scaledValue);
    }

    public void setTutorialList(WorldSession session) {
        this.tutorialList = session;
        // If the session has no current level, onLoaded builds no rows.
        setModel(session.getCurrentLevel());
    }

    protected void setModel(Stage stage) {
        this.model = stage;
        addFlags(2097152);
    }

    @Override
    public void onLoaded() {
        super.onLoaded();
        SceneBase board = getScene();
        Stage stage = this.model;
        if (stage != null) {
            setHeaderView(new FixedTextLabel(stage.getTitle()));
        }
        // The names are loaded before the stage check, so tutorialNames is set even when no rows
        // follow.
        loadTutorialNames();
        if ((stage instanceof LevelCurve)) {
            LevelCurve curve = (LevelCurve) this.model;
            int grades = curve.getLevelCount();
            if (grades > 0) {
                this.gradeRows = new SelectableElement[grades];
                for (int i = 0; i < grades; i++) {
                    this.gradeRows[i] = createGradeLabel(curve, i);
                    addChild(this.gradeRows[i]);
                }
            }
        }
        if (stage == null) {
            return;
        }
        PropertyBag props = stage.getTags();
        String tutorialName = props.getString("tutorials");
        // A missing "tutorials" tag selects "None".
        String selection = tutorialName == null ? this.tutorialNames[0] : tutorialName;
        this.tutorialRow = createTutorialRow("Tutorial:", this.tutorialNames, selection);
        // Difficulty defaults to 1 and is edited on a scale of 1 to 10; the row's label comes from
        // the scene's timing source.
        int difficultyLevel = props.getInt("difficulty", 1);
        this.difficultyRow = createScoreRow(board.getTimingSource().get(1935960422), difficultyLevel, 1, 10);
    }

    @Override
    protected boolean shouldAttach(LayoutNode node) {
        boolean handled = super.shouldAttach(node);
        if (!handled && this.gradeRows != null) {
            // A grade row is matched by its position in gradeRows, and that position is the curve
            // index.
            int index = ArrayUtil.indexOf(this.gradeRows, node);
            if (index != -1 && (node instanceof SelectableElement)) {
                SelectableElement row = (SelectableElement) node;
                LevelCurve curve = (LevelCurve) this.model;
                int value = row.getStep();
                int gradeCount = curve.getLevelCount();
                applyGradeValue(index, value);
                // Earlier rows stepped above the new value are pulled down to it and later rows
                // below it are pushed up, to keep steps non-decreasing along the rows; with steps
                // [2, 5, 7], moving the middle row to 8 lifts the last row to 8.
                for (int i = 0; i < index; i++) {
                    SelectableElement other = (SelectableElement) this.gradeRows[i];
                    if (other.getStep() > value) {
                        adjustGradeRow(other, i, value);
                    }
                }
                // The upper bound is the curve's level count, the same count that gradeRows was
                // built with.
                for (int i = index + 1; i < gradeCount; i++) {
                    SelectableElement other = (SelectableElement) this.gradeRows[i];
                    if (other.getStep() < value) {
                        adjustGradeRow(other, i, value);
                    }
                }
                handled = true;
            }
        }
        if (!handled) {
            if (node == this.tutorialRow) {
                String val = this.tutorialRow.getSelectedText();
                // Choosing "None" removes the tag instead of storing that text.
                if ("None".equals(val)) {
                    this.model.getTags().remove("tutorials");
                } else {
                    this.model.getTags().set("tutorials", val);
                }
                handled = true;
            } else if (node == this.difficultyRow) {
                // The difficulty row's value, not its step, is written as an int tag.
                int level = this.difficultyRow.getValue();
                this.model.getTags().setInt("difficulty", level);
                handled = true;
            }
        }
        return handled;
    }

    @Override
    protected void onUnload() {
        super.onUnload();
        // Cleared so that grade handling in shouldAttach is skipped until the next load
        // rebuilds the rows.
        this.gradeRows = null;
    }
}
