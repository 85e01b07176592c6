/*
 * A Stage whose progress is measured against a lazily built array of level points. The stage's
 * score is the number of points, and a stored current value is mapped to the last point it
 * reaches. Setting the current value can only raise the stage's result, and merging keeps the
 * larger value. The current value is written after the parent's data under its own version 0
 * header, and it counts as worth saving once it differs from Integer.MIN_VALUE, which marks it
 * unset.
 */
package game.level;

import game.io.Serializer;
import app.strings.StringTable;
import app.ui.text.TextLabel;
import app.util.ArrayUtil;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LevelCurve extends Stage {
	private int levelPoints[];
	private String label;
	private int currentLevel = Integer.MIN_VALUE;

	public LevelCurve(int id, TextLabel label) {
		super(id, label);
	}

	/**
	 * Subclasses supply the points. Returning null leaves the curve with no points and a score of
	 * 0, and getLevelPoints will ask again on the next access.
	 */
	protected int[] createLevelPoints() {
		return null;
	}

	@Override
	public void readFrom(DataInput in, int version) throws IOException {
		switch (version) {
			case 0:
				setCurrentLevel(in.readInt());
				break;
			default:
				super.readFrom(in, version);
				break;
		}
	}

	public LevelCurve(LevelCurve other) {
		super(other);
		this.currentLevel = other.currentLevel;
		this.levelPoints = (int[]) ArrayUtil.copyOf(other.levelPoints);
		this.label = other.label;
	}

	public final void setLevelPoint(int i, int pointIdx) {
		int ptvec[] = getLevelPoints();
		ptvec[i] = pointIdx;
	}

	public void setLevelPoints(int pointIdx[]) {
		levelPoints = pointIdx;
		// The score follows the number of points, so five points give a score of 5 and null gives
		// 0.
		setScore(pointIdx == null ? 0 : pointIdx.length);
	}

	public void setCurrentLevel(int value) {
		currentLevel = value;

		if (value != Integer.MIN_VALUE) {
			int resultOfLevel = findLevelIndex(value);
			// The result only moves up. With points 10, 20 and 30, a value of 25 maps to index 1,
			// which replaces a result of 0 but not a result of 2.
			if (resultOfLevel > getResult())
				setResult(resultOfLevel);
		}
	}

	@Override
	public int getScore() {
		// Called for its side effect of building the points on first use, so the score it reads
		// reflects them.
		getLevelPoints();
		return super.getScore();
	}

	@Override
	protected boolean needsSave() {
		if (super.needsSave())
			return true;

		if (this.currentLevel != Integer.MIN_VALUE)
			return true;
		return false;
	}

	@Override
	public void writeTo(DataOutput out) throws IOException {
		super.writeTo(out);
		Serializer.writeHeader(out, 0);
		out.writeInt(this.currentLevel);
	}

	@Override
	public Object copy() {
		return new LevelCurve(this);
	}

	@Override
	public void mergeResult(Stage other) {
		super.mergeResult(other);
		LevelCurve saved = (LevelCurve) other;
		// Keeps the higher current value; because MIN_VALUE is the lowest int, an unset value
		// never overrides a set one.
		currentLevel = Math.max(currentLevel, saved.currentLevel);
	}

	public final String getLabel() {
		return label;
	}

	public final int findLevelIndex(int value) {
		return locateLevel(value, null);
	}

	/**
	 * For a score s, returns the index of the last level point in the leading run
	 * of points that s reaches, or -1 if it reaches none. If fracOut is given, its
	 * first element receives the fraction of the way from the previous point to
	 * the first point not reached.
	 */
	public final int locateLevel(int s, float fracOut[]) {
		int p = 0;
		float t = 0;

		if (s != Integer.MIN_VALUE) {
			int ptvec[] = getLevelPoints();

			if (ptvec != null) {
				int i;
				int lo;

				for (i = 0; i < ptvec.length; i++) {
					int hi = ptvec[i];

					// A point equal to Integer.MAX_VALUE - 1 is never counted as reached, whatever
					// s is.
					if ((hi != Integer.MAX_VALUE - 1) && (s >= hi)) {
						p++;
					} else {
						if (i == 0) {
							lo = 0;
						} else {
							lo = ptvec[i - 1];
						}
						// If s reaches every point, the loop never breaks and the fraction stays
						// 0.
						t = (float) (s - lo) / (hi - lo);
						break;
					}
				}
			}
		}

		// Example with points 10, 20 and 30 and s of 25: two points are reached, t = (25 - 20) /
		// (30 - 20) = 0.5, and 1 is returned.
		if (p > 0)
			p--;
		else
			p = -1;
		if (fracOut != null)
			fracOut[0] = t;
		return p;
	}

	public final int getLevelPoint(int index) {
		return getLevelPoints()[index];
	}

	public int getMaxValue(int row) {
		return 10000;
	}

	public int getMinValue(int row) {
		return 0;
	}

	public final int getLevelCount() {
		return getScore();
	}

	public int getLevelCount(int row) {
		return 101;
	}

	protected final int[] getLevelPoints() {
		// Built on first use and then kept; going through setLevelPoints also updates the score.
		if (levelPoints == null) {
			setLevelPoints(createLevelPoints());
		}
		return levelPoints;
	}

	public TextLabel buildKey(StringTable stringTable, int level) {
		return null;
	}

	public final int getCurrentLevel() {
		return this.currentLevel;
	}
}
