/*
 * Turns touches on a 3x3 grid into an ordered list of cells and draws that list. onTouchEvent
 * clears the old pattern on a press, passes each historical and current touch point through
 * detectAndAdd, and on release hands the list to the listener. onDraw reads the same pattern list,
 * the drawn flags and the last touch point to paint the rings, the connecting lines and a trailing
 * line to the finger. The drawn grid and the pattern list are kept in step, so a cell enters the
 * pattern at most once per press.
 */
package com.ai.ec.jtyyt.gusturelock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ai.ec.jtyyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势图案输入：手指划过的点依次连成图案，抬起时回调 onPatternDetected。
 * aspect: "square"(默认，取宽高较小者为正方形)、"lock_width"、"lock_height"。
 */
public class LockPatternView extends View {

	/**
	 * 九宫格中的一个点
	 */
	public static class Cell {
		final int row;
		final int column;
		/**
		 * The private constructor makes these nine the only Cell instances, so cells can be
		 * compared by identity and found by row and column.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener onPatternListener;
	/**
	 * The capacity is 9 because each cell can appear only once in a pattern.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * drawn[row][column] is true exactly when that cell is in pattern; addCell sets it and the
	 * ACTION_DOWN reset clears it.
	 */
	private final boolean[][] drawn = new boolean[3][3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String aspect;
	private float touchX, touchY;
	private boolean inProgress;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String value = a.getString(R.styleable.LockPatternView_aspect);
		a.recycle();
		// Without the aspect attribute the view falls back to "square"; any value other than the
		// three known ones leaves the measured size unchanged.
		aspect = value == null ? "square" : value;
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	/**
	 * 图案转字符串：每个点一位数字 row*3+column
	 */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			// For example, row 2 column 1 gives '0' + 7 = '7', so top-left, centre, bottom-right
			// becomes "048"; a null pattern gives "".
			sb.append((char) ('0' + cell.row * 3 + cell.column));
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// With 600x800 available, "square" and "lock_width" both measure 600x600, while
		// "lock_height" measures 600x800.
		if ("square".equals(aspect)) {
			w = h = Math.min(w, h);
		} else if ("lock_width".equals(aspect)) {
			h = Math.min(w, h);
		} else if ("lock_height".equals(aspect)) {
			w = Math.min(w, h);
		}
		setMeasuredDimension(w, h);
	}

	private float centreX(int column) {
		// The width is split into thirds and the centre of each third is taken; on a 300px wide
		// view column 1 is at 150.
		return getWidth() / 3f * (column + 0.5f);
	}

	private float centreY(int row) {
		return getHeight() / 3f * (row + 0.5f);
	}

	/** 手指下的点（点的半径内），没有则 null */
	private Cell hit(float x, float y) {
		// The radius is a ninth of the shorter side and centres are a third apart, so the circles
		// never overlap and the first match is the only one; on a 270px square the centres are 45,
		// 135 and 225 and the radius is 30.
		float radius = Math.min(getWidth(), getHeight()) / 9f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (Math.hypot(x - centreX(j), y - centreY(i)) <= radius) {
					return Cell.CELLS[i][j];
				}
			}
		}
		return null;
	}

	private void addCell(Cell cell) {
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			onPatternListener.onPatternCellAdded(pattern);
		}
	}

	private void detectAndAdd(float x, float y) {
		Cell cell = hit(x, y);
		// Touches between cells and cells already in the pattern are ignored, so passing back over
		// a cell does not add it again.
		if (cell == null || drawn[cell.row][cell.column]) {
			return;
		}
		if (!pattern.isEmpty()) {
			// 跨过中间点（同行、同列或对角隔一个）时中间点一并加入
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// This is true only when each step is 0 or ±2: from (0,0) to (2,2) the middle is
			// (1,1), and from (0,0) to (0,2) it is (0,1). A move like (0,0) to (2,1) has dc=1, so
			// no middle is added.
			if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
				Cell middle = Cell.CELLS[last.row + dr / 2][last.column + dc / 2];
				if (!drawn[middle.row][middle.column]) {
					// The middle is added before the target, so the order stays last, middle,
					// cell.
					addCell(middle);
				}
			}
		}
		addCell(cell);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new press wipes the previous pattern; onPatternCleared fires only when there was
			// one to clear.
			if (!pattern.isEmpty()) {
				pattern.clear();
				for (boolean[] row : drawn) {
					java.util.Arrays.fill(row, false);
				}
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
			}
			inProgress = true;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
			detectAndAdd(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			// Replaying the batched samples between events keeps a fast swipe from skipping cells
			// it passed over.
			for (int i = 0; i < event.getHistorySize(); i++) {
				detectAndAdd(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			detectAndAdd(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			inProgress = false;
			// A release that hit no cell reports nothing; the pattern stays on screen until the
			// next press.
			if (!pattern.isEmpty() && onPatternListener != null) {
				onPatternListener.onPatternDetected(pattern);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel only stops the trailing line; the pattern is kept and onPatternDetected is
			// not called.
			inProgress = false;
			break;
		}
		// Every event triggers a redraw, and returning true keeps MOVE and UP events coming to
		// this view.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getWidth(), getHeight()) / 9f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 8);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// Cells in the pattern are drawn blue and all others grey.
				paint.setColor(drawn[i][j] ? Color.rgb(0x33, 0xb5, 0xe5) : Color.GRAY);
				canvas.drawCircle(centreX(j), centreY(i), radius, paint);
			}
		}
		paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		paint.setStrokeWidth(radius / 4);
		// Lines join consecutive cells in pattern order, starting from the second entry.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centreX(a.column), centreY(a.row), centreX(b.column), centreY(b.row), paint);
		}
		// The trailing line to the finger is drawn only while a gesture is in progress.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(centreX(last.column), centreY(last.row), touchX, touchY, paint);
		}
	}
}
