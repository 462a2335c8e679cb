/*
 * Draws a Sudoku grid as an Android view and turns user input into changes to the puzzle's
 * answers. onMeasure and setSize fix the cell size, offsets and text size that every draw and
 * hit-test method reads, so those values only hold after measurement. onDraw layers the
 * background, extra regions, highlights or an overlay image, errors, values, grid lines and region
 * borders inside the grid clip, then draws the outer border and the marked-cell frame outside it.
 * Most insert methods, plus undo and redo, write the marked cell's answer through the puzzle and
 * keep before/after copies in a History stack. A Handler steps a cell-by-cell check animation that
 * ends by running the error check.
 */
package com.solberen.sukudo.beta;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.solberen.sukudo.R;
import com.solberen.sukudo.beta.model.GridCell;
import com.solberen.sukudo.beta.model.GridCellValue;
import com.solberen.sukudo.beta.model.IntArray;
import com.solberen.sukudo.beta.model.SudokuPuzzle;
import com.solberen.sukudo.beta.util.Util;

public class SudokuGameView extends View {
	/**
	 * Pixel size used for both sides when neither measure spec constrains the view.
	 */
	private static final int PREF_SIZE = 300;    
	// The game engine
	private SudokuPuzzle puzzle;

	/**
	 * 数独每边的格数
	 * */
	private int size;  

	// handy object for drawing values in a puzzle
	private final LabelCellValuesPainter painter = new LabelCellValuesPainter();

	/* paints */
	private Paint regionBorderPaint;
	private Paint outerBorderPaint;
	/**
	 * One paint per colour in the colorSudokuExtraRegionColors array; getExtraRegionPaint chooses
	 * among them by region code modulo the array length.
	 */
	private Paint[] colorSudokuExtraRegionPaints;
	private Paint extraRegionPaint;
	private Paint valuePaint;
	private Paint digitPaint;
	private Paint cluePaint;
	private Paint errorPaint;
	private Paint markedPositionPaint;
	private Paint markedPositionCluePaint;
	private Paint gridPaint;
	/**
	 * Fills the single cell that the check animation is visiting.
	 */
	private Paint checkPaint;
	/**
	 * Strokes the frame that drawCellBorder draws around a cell, with a fixed width of 3 px.
	 */
	private Paint cellBorderPaint;

	/**
	 * Colour tables loaded in initPaint; getAreaColor picks one of them by how many area colours
	 * the puzzle uses.
	 */
	public int[] areaColors2;
	public int[] areaColors3;
	public int[] areaColors4;

	/* highlighted number & marked cell */
	private Integer highlightedNumber;
	/**
	 * markedCell is the selected cell that input goes to; checkCell is the cell the check
	 * animation is filling.
	 */
	private GridCell markedCell, checkCell;

	/**
	 * While true, every onDraw paints checkCell and sends a message to goHandler, which advances
	 * the animation; the handler clears the flag after the last step.
	 */
	public boolean blCheckAnimation;

	/** 只读标记 */
	private boolean preview;

	/* dimension helper variables */
	private float displayDensity = getResources().getDisplayMetrics().density;
	/**
	 * Set by setSize from the measured size minus padding, and they keep their defaults until the
	 * first measure pass.
	 */
	private float cellWidth, cellHeight;
	/**
	 * Offsets equal the left and top padding, so grid coordinates plus these give view
	 * coordinates.
	 */
	private float offsetX, offsetY;
	/**
	 * Corner radius of the outer border and the marked-cell frame: 5 dp in pixels.
	 */
	private float outerBorderRadius = 5f * displayDensity;
	/**
	 * Grid line width is one pixel per density unit and never less than 1; for example, density
	 * 2.0 gives 2 px and 0.75 rounds to 1.
	 */
	private float gridWidth = Math.max(1, Math.round(displayDensity));
	/** 边框线宽 */
	private float borderStrokeWidth = Math
			.max(2, Math.round(2.5 * displayDensity));
	/**
	 * Starts at 1 and is replaced in setSize by 80% of the smaller cell side; for example, 40 x 40
	 * px cells give 32 px text.
	 */
	private float textSize = 1f;

	/** 标记游戏是否已暂停 */
	private boolean paused;
	/** 操作记录栈 */
	private History history = new History();
	/** 开启辅助显示选中方格的边框 */
	private boolean blHint = true;
	/** 记录录入是否为笔记模式 */
	public boolean blNote = false;
	/** 记录键盘输入的工具栏模式 */
	public int toolbar = SystemConst.ToolBar.NOTE_TOOLBAR;
	/**
	 * Cached in the constructor before initPaint and used for every colour, string and drawable
	 * lookup.
	 */
	private Resources resources;

	/**
	 * Baseline y inside a cell for centred digits, recomputed by calcTextOffset after each resize.
	 */
	private float textOffset;

	/**
	 * The order matters: resources must be set before initPaint reads colours, and initPaint must
	 * create the value, clue and digit paints before initTheme configures them.
	 */
	public SudokuGameView(Context context, AttributeSet attrs) {
		super(context, attrs);

		resources = getResources();
		initPaint();
		setFocusable(true);
		initTheme();
	}

	/**
	 * Reapplies the text size to the value and clue paints and gives the bold digit paint to the
	 * candidate painter. It pads the view by the rounded border width, so the grid starts inside
	 * the band where drawRoundBorder strokes the outer border.
	 */
	public void initTheme() {
		setCurrentTextSizeOnTheme();
		painter.setPaint(digitPaint);

		int p = Math.round(borderStrokeWidth);
		setPadding(p, p, p, p);
	}

	/**
	 * size comes from the puzzle, or is 0 for null. Cell sizes depend on it, so a new layout is
	 * requested to rerun setSize before the next draw.
	 */
	public void setPuzzle(SudokuPuzzle puzzle) {
		this.puzzle = puzzle;
		this.size = (puzzle == null) ? 0 : puzzle.getSize();
		requestLayout();
		invalidate();
	}

	public SudokuPuzzle getPuzzle() {
		return puzzle;
	}

	/**
	 * Converts a touch point to a cell. m is a margin in cells: points up to m cells outside the
	 * grid still count and are clamped to the nearest edge cell, and points beyond that return
	 * null. Example with 40 px cells, offset 5 and m 0.5: x 0 gives x1 = -5, which is inside the
	 * -20 margin; floor(-0.125) is -1, which is clamped to column 0.
	 */
	public GridCell getGridCellAt(float x, float y, float m) {
		if (puzzle == null)
			return null;

		// first, test inclusion:
		float x1 = x - offsetX;
		if (x1 < -m * cellWidth || x1 >= (size + m) * cellWidth)
			return null;
		float y1 = y - offsetY;
		if (y1 < -m * cellHeight || y1 >= (size + m) * cellHeight)
			return null;

		int col = (int) Math.floor(x1 / cellWidth);
		if (col < 0)
			col = 0;
		if (col >= size)
			col = size - 1;
		int row = (int) Math.floor(y1 / cellHeight);
		if (row < 0)
			row = 0;
		if (row >= size)
			row = size - 1;

		return new GridCell(row, col);
	}

	/* -- grid cell highlighting  -------------------------------------------------------------- */

	public void highlightGridCell(Integer value) {
		if (this.highlightedNumber == value)
			return;
		this.highlightedNumber = value;
		invalidate();
	}

	public void clearHighlightGridCell() {
		this.highlightedNumber = null;
		invalidate();
	}

	public Integer getHighlightedNumber() {
		return this.highlightedNumber;
	}

	/**
	 * Turns off the hint frame and redraws only the newly marked cell and the previous one; both
	 * are invalidated before markedCell is replaced, so the old cell is repainted without its
	 * frame.
	 */
	public void markGridCell(GridCell cell) {
		blHint = false;
		invalidateGridCell(cell);
		invalidateGridCell(markedCell);
		markedCell = cell;
	}

	public GridCell getMarkedCell() {
		return markedCell;
	}

	/**
	 * The dirty rectangle covers the cell plus a 3 px margin on each side, so strokes drawn on the
	 * cell edges are repainted too.
	 */
	public void invalidateGridCell(GridCell cell) {
		if (cell == null || puzzle == null)
			return;

		float x = offsetX + cell.col * cellWidth - 3;
		float y = offsetY + cell.row * cellHeight - 3;
		invalidate((int) Math.floor(x), (int) Math.floor(y), (int) Math
				.ceil(x + cellWidth + 3), (int) Math.ceil(y + cellHeight + 3));
	}

	public void invalidatePosition(int row, int col) {
		invalidateGridCell(new GridCell(row, col));
	}

	/* -- pause flag  ---------------------------------------------------------------------------*/

	public void setPaused() {
		// Toggles instead of setting: each call switches between paused and running. While paused,
		// onDraw shows the paused image and clues appear as '?'.
		paused = !paused;
		invalidate();
	}

	public boolean isPaused() {
		return this.paused;
	}

	/* -- rendering  ----------------------------------------------------------------------------*/

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a puzzle is set.
		if (puzzle == null)
			return;

		// Up to the restore, drawing happens in grid coordinates with the origin at the top-left
		// cell and a clip to the grid, so cell code uses col * cellWidth and row * cellHeight
		// without offsets.
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.clipRect(0, 0, size * cellWidth, size * cellHeight);
		// These bounds are in translated coordinates and let the per-cell loops skip cells outside
		// the area being redrawn, such as after invalidateGridCell.
		Rect clipBounds = canvas.getClipBounds();

		/* background */
		if (isDrawAreaColors(puzzle.getPuzzleType())) {
			drawAreaColors(canvas, clipBounds);
		} else {
			drawBackground(canvas);
		}

		/* extra regions */
		drawExtraRegions(canvas, clipBounds);

		/* update view */
		if (puzzle.isSolved() && !preview) {
			// A solved puzzle shows the congrats overlay in place of highlights unless the view is
			// a read-only preview; the paused overlay comes next in priority.
			drawDrawable(canvas, R.drawable.congrats);
		} else if (paused) {
			drawDrawable(canvas, R.drawable.paused);
		} else {
			drawHighlightedRegion(canvas);
			drawHighlightedCells(canvas, clipBounds);
		}

		/* errors */
		if (puzzle.hasErrors()) {
			drawErrors(canvas, clipBounds);
		}

		/* cell values */
		drawCellValues(canvas, clipBounds);

		/* grid lines */
		drawCellGrid(canvas);

		/* region borders */
		drawAreaBorders(canvas, clipBounds);

		// Restored before the outer border and the marked-cell frame, so those are drawn in view
		// coordinates and can extend past the grid clip.
		canvas.restore();

		/* outer border */
		drawRoundBorder(canvas);

		/* draw marked cell */
		drawMarkedCell(canvas);

		/* draw check animation */
		if (blCheckAnimation) {
			// Each frame of the check animation sends the next step to goHandler, so drawing and
			// stepping drive each other until the handler clears blCheckAnimation.
			drawCellAnimation(canvas, checkCell);
			goHandler.sendEmptyMessage(0);
		}

		if(blHint)
			drawCellBorder(canvas, markedCell);
	}

	/* -- check answer  -------------------------------------------------------------------------*/

	/**
	 * User action, display either success, or check for errors and count
	 * remaining free cells.
	 */
	private void checkPuzzle() {
		// checkForErrors runs first so the redraw shows the error marks. The toast then reports
		// either errors or the number of cells still missing.
		boolean errors = puzzle.checkForErrors();
		Context context = getContext();
		invalidate();
		if (errors) {
			Toast.makeText(context, R.string.warn_puzzle_errors,
					Toast.LENGTH_LONG).show();
		} else {
			int remaining = puzzle.getMissingValuesCount();
			// Exactly one remaining cell gets its own string; every other count, including 0, goes
			// into the formatted message.
			if (remaining == 1) {
				Toast.makeText(context, R.string.info_puzzle_ok_1,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(
						getContext(),
						resources.getString(R.string.info_puzzle_ok_n,
								remaining), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Drives the check animation one step per message. It sets checkCell from checkPos, schedules
	 * a redraw of that cell and the previous one 20 ms later, and advances. That redraw runs
	 * onDraw, which sends the next message, so the loop continues until checkPos passes 81; then
	 * it resets, stops the animation and reports the check result.
	 */
	private Handler goHandler = new Handler(){
		int checkPos = 0;
		
		@Override
		public void handleMessage(Message msg) {
			if(blCheckAnimation){
				checkCell = GridCell.getInstance(checkPos);
				Rect r = getInvalidateRect(checkPos);
				postInvalidateDelayed(20, r.left, r.top, r.right, r.bottom);
				checkPos++;
				if(checkPos > 9*9){
					blCheckAnimation = false;
					checkPos = 0;
					checkCell = GridCell.getInstance(checkPos);
					checkPuzzle();
					removeMessages(0);
				}
			}
		}

	};
	
	/**
	 * Maps a row-major position in a grid 9 cells wide to its pixel rectangle. From position 1 on,
	 * it adds the previous position's rectangle, so the cell the animation just left is repainted
	 * without its fill. Example: position 10 is row 1, column 1, and position 9 is row 1, column
	 * 0.
	 */
	private Rect getInvalidateRect(int checkPos){
		int row = checkPos / 9;
		int col = checkPos % 9;
		int left = (int) (col*cellWidth+offsetX);
		int top = (int) (row*cellHeight+offsetY);
		int right = (int) (left + offsetX + cellWidth);
		int bottom = (int) (top + offsetY + cellHeight);
		Rect r = new Rect(left, top, right, bottom);
		if(checkPos>0){
			row = (checkPos-1) / 9;
			col = (checkPos-1) % 9;
			left = (int) (col*cellWidth+offsetX);
			top = (int) (row*cellHeight+offsetY);
			right = (int) (left + offsetX + cellWidth);
			bottom = (int) (top + offsetY + cellHeight);
			r.union(left, top, right, bottom);
		}
	
		return r;
	}

	/* ------------------------------------------------------------------------------------------*/

	private void drawAreaColors(Canvas canvas, Rect r) {
		// Fills each visible cell with the colour for its area colour index. A cell is skipped
		// when its rectangle lies entirely outside the clip, the same test every per-cell loop
		// here uses.
		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if (y > r.bottom || y + cellHeight < r.top)
				continue;

			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if (x > r.right || x + cellWidth < r.left)
					continue;

				canvas.save();
				canvas.translate(x, y);

				// getAreaColor chooses the palette by the puzzle's number of area colours.
				int color = getAreaColor(puzzle.getAreaColor(row, col), puzzle
						.getNumberOfAreaColors());

				canvas.clipRect(0, 0, cellWidth, cellHeight);
				canvas.drawColor(color);
				canvas.restore();
			}
		}
	}

	private void drawBackground(Canvas canvas) {
		canvas.drawColor(resources.getColor(R.color.puzzleBackgroundColor));
	}

	/**
	 * Translates to each visible cell so the per-cell overload can fill from 0,0.
	 */
	private void drawExtraRegions(Canvas canvas, Rect r) {
		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if (y > r.bottom || y + cellHeight < r.top)
				continue;

			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if (x > r.right || x + cellWidth < r.left)
					continue;

				canvas.save();
				canvas.translate(x, y);
				drawExtraRegions(canvas, row, col);
				canvas.restore();
			}
		}
	}

	private void drawExtraRegions(Canvas canvas, int row, int col) {
		// Only cells the puzzle reports as extra-region cells are filled, with a paint chosen by
		// puzzle type and the cell's region code.
		if (puzzle.isExtraRegion(row, col)) {
			canvas.drawRect(0, 0, cellWidth, cellHeight, this
					.getExtraRegionPaint(puzzle.getPuzzleType(), puzzle
							.getExtraRegionCode(row, col)));
		}
	}

	/**
	 * Stretches the drawable over the whole grid at alpha 0x90 out of 0xFF, so the cells
	 * underneath still show through.
	 */
	private void drawDrawable(Canvas canvas, int id) {
		Drawable d = resources.getDrawable(id);
		d.setAlpha(0x90);
		d.setBounds(0, 0, Math.round(size * cellWidth), Math.round(size
				* cellHeight));
		d.draw(canvas);
	}

	/**
	 * A cell matches when its clue equals highlightedNumber, or, for a non-clue cell, when its
	 * answer holds exactly one value equal to it. The comparison uses stored values, which
	 * drawClues and drawMyAnswers display plus one.
	 */
	private void drawHighlightedCells(Canvas canvas, Rect r) {
		if (this.highlightedNumber == null)
			return;

		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if (y > r.bottom || y + cellHeight < r.top)
				continue;

			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if (x > r.right || x + cellWidth < r.left)
					continue;

				int v = puzzle.getClue(row, col);
				if (v == SudokuPuzzle.UNDEFINED) {
					IntArray a = puzzle.getMyAnswer(row, col);
					if (a.getSize() == 1) {
						v = a.getOnlyValue();
					}
				}
				if (v == this.highlightedNumber.intValue()) {
					drawHighlightedCell(canvas, x, y);
				}
			}
		}
	}

	private void drawHighlightedCell(Canvas canvas, float x, float y) {
		canvas.save();
		canvas.translate(x, y);
		canvas.clipRect(0, 0, cellWidth, cellHeight);
		canvas.drawColor(resources
				.getColor(R.color.highlightedCellColorSingleDigit));
		canvas.restore();
	}

	/**
	 * Shades the marked cell's row and column and, for the standard box types listed, its 3x3 box.
	 * The marked cell lies in all three bands, so it is painted three times.
	 */
	private void drawHighlightedRegion(Canvas canvas) {
		if (markedCell != null) {
			int row = markedCell.row;
			int col = markedCell.col;

			float x = col * cellWidth;
			float y = row * cellHeight;

			/* row */
			canvas.save();
			canvas.clipRect(0, y, cellWidth * 9, y + cellHeight);
			canvas.drawColor(resources.getColor(R.color.alpha_gray));
			canvas.restore();

			/* column */
			canvas.save();
			canvas.clipRect(x, 0, x + cellWidth, cellHeight * 9);
			canvas.drawColor(resources.getColor(R.color.alpha_gray));
			canvas.restore();

			/* box */
			if (puzzle.getType() == SystemConst.SudokuType.STANDARD
					|| puzzle.getType() == SystemConst.SudokuType.STANDARD_COLOR
					|| puzzle.getType() == SystemConst.SudokuType.STANDARD_HYPER
					|| puzzle.getType() == SystemConst.SudokuType.STANDARD_PERCENT
					|| puzzle.getType() == SystemConst.SudokuType.STANDARD_X) {
				// Box origin example: row 4, column 7 gives box (1, 2), which starts at row 3,
				// column 6.
				int boxX = col / 3;
				int boxY = row / 3;

				float bx = boxX * 3 * cellWidth;
				float by = boxY * 3 * cellHeight;
				canvas.save();
				canvas.clipRect(bx, by, bx + 3 * cellWidth, by + 3 * cellHeight);
				canvas.drawColor(resources.getColor(R.color.alpha_gray));
				canvas.restore();
			}
		}
	}

	private void drawMarkedCell(Canvas canvas) {
		if (markedCell == null)
			return;

		drawCellBorder(canvas, markedCell);
	}
	
	/**
	 * 画方格内的变背景动画
	 */
	private void drawCellAnimation(Canvas canvas, GridCell cell) {
		if (cell == null)
			return;
		canvas.save();
		canvas.translate(offsetX + cell.col * cellWidth, offsetY + cell.row
				* cellHeight);
		canvas.clipRect(0, 0, cellWidth, cellHeight);
		canvas.drawPaint(checkPaint);
		canvas.restore();
	}
	
	/** 绘制方格内的边框 */
	private void drawCellBorder(Canvas canvas, GridCell cell){
		if (cell == null)
			return;
		
		float x = offsetX + cell.col * cellWidth;
		float y = offsetY + cell.row * cellHeight;
		float[] pts = new float[] { x, y, x + cellWidth, y, x + cellWidth, y,
				x + cellWidth, y + cellHeight, x + cellWidth, y + cellHeight,
				x, y + cellHeight, x, y + cellHeight, x, y };
		RectF rf = new RectF();
		rf.left = x;
		rf.right = x + cellWidth;
		rf.top = y;
		rf.bottom = y + cellHeight;
		
		Paint p = cellBorderPaint;
		canvas.drawLines(pts, p);
		canvas.drawRoundRect(rf, outerBorderRadius, outerBorderRadius, p);
	}

	/* ------------------------------------- values ------------------------------------*/

	private void drawErrors(Canvas canvas, Rect r) {
		// Marks each error cell with a circle whose radius is 0.4 of the smaller cell side, plus a
		// cross inside it. The cross arms reach rad/√2 along each axis, so their ends lie on the
		// circle; with 40 px cells rad is 16 and dr is about 11.3.
		float rad = 0.4f * Math.min(cellWidth, cellHeight);
		for (GridCell cell : puzzle.getCellErrors()) {
			float x = cell.col * cellWidth;
			if (x > r.right || x + cellWidth < r.left)
				continue;

			float y = cell.row * cellHeight;
			if (y > r.bottom || y + cellHeight < r.top)
				continue;

			x += cellWidth / 2;
			y += cellHeight / 2;

			float dr = rad / (float) Math.sqrt(2);
			canvas.drawCircle(x, y, rad, errorPaint);

			float[] pts = new float[] { x - dr, y - dr, x + dr, y + dr,
					x + dr, y - dr, x - dr, y + dr };
			canvas.drawLines(pts, errorPaint);
		}
	}

	/**
	 * For each visible cell, draws the clue and then the answer, with the canvas moved to the
	 * cell's top-left corner.
	 */
	private void drawCellValues(Canvas canvas, Rect r) {
		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if (y > r.bottom || y + cellHeight < r.top)
				continue;

			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if (x > r.right || x + cellWidth < r.left)
					continue;

				canvas.save();
				canvas.translate(x, y);
				drawClues(canvas, row, col);
				drawMyAnswers(canvas, row, col);
				canvas.restore();
			}
		}
	}

	private void drawClues(Canvas canvas, int row, int col) {
		int i = puzzle.getClue(row, col);
		if (i == SudokuPuzzle.UNDEFINED)
			return;

		// Values are stored zero-based and shown one higher, so a stored 0 prints as 1.
		String value = String.valueOf(i + 1);
		Paint p = cluePaint;
		// While paused, clues become '?', but drawMyAnswers still draws the answers.
		if (paused) {
			canvas.drawText("?", cellWidth / 2, textOffset, p);
		} else {
			canvas.drawText(value, cellWidth / 2, textOffset, p);
		}

	}

	/**
	 * An answer holding one value that is not flagged as a note is drawn large with valuePaint.
	 * Anything else, meaning several values or a note, goes to the candidate painter. Nothing is
	 * drawn when getOnlyValue reports UNDEFINED.
	 */
	private void drawMyAnswers(Canvas canvas, int row, int col) {
		IntArray a = puzzle.getMyAnswer(row, col);
		int value = a.getOnlyValue();
		if (value == IntArray.UNDEFINED)
			return;
		if (a.getSize() == 1 && !a.blNote) {
			String s = "" + (value + 1);
			canvas.drawText(s, cellWidth / 2, textOffset, valuePaint);
		} else {
			painter.paintValues(canvas, a);
		}
	}
	
	/**
	 * 设置工具栏模式
	 */
	public void setToolbarStyle(int toolbar){
		this.toolbar = toolbar;
	}

	public void setPreview(boolean preview) {
		if (this.preview == preview)
			return;
		this.preview = preview;
		invalidate();
	}
	
	/**
	 * 录入答案
	 */
	public void insertValueToPuzzle(int value) {
		if(markedCell==null)
			return;
		try {
			if(!puzzle.isClue(markedCell.row, markedCell.col)){
				// Copied before any change so undo can restore it, because the object from
				// getMyAnswer is modified in place below.
				IntArray preValue = puzzle.getMyAnswer(markedCell.row, markedCell.col).clone();
				// 工具栏模式为2时，非笔记录入先以该值重置答案
				if (toolbar == SystemConst.ToolBar.NOTE_TOOLBAR) {
					IntArray a = puzzle.getMyAnswer(markedCell.row, markedCell.col);
					if (a.blNote && !blNote && a.getSize() == 1) {
						a.init(value);
					} else if(!blNote){
						a.init(value);
					}
					a.blNote = blNote;
				}
				puzzle.setMyAnswer(markedCell.row, markedCell.col, value);
				IntArray newValue = puzzle.getMyAnswer(markedCell.row, markedCell.col).clone();
				history.addToUndoStack(markedCell.row, markedCell.col, newValue, preValue);
				puzzle.invalidateSolved();
				if (puzzle.isSolved()) {
					((SudokuGameActivity) getContext()).solveGame();
					invalidate();
				} else {
					invalidateGridCell(markedCell);
				}
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清空选中格的答案
	 */
	public void insertValueToPuzzle(IntArray value) {
		if(markedCell==null)
			return;

		if(!puzzle.isClue(markedCell.row, markedCell.col)){
			// Unlike the int overload, this one never rechecks for a solution or notifies the
			// activity; it only redraws the cell.
			puzzle.invalidateSolved();
			IntArray preValue;
			try {
				preValue = puzzle.getMyAnswer(markedCell.row, markedCell.col).clone();
				// The argument is not read. The marked cell is cleared with UNDEFINED, and the change
				// is recorded for undo.
				puzzle.setMyAnswer(markedCell.row, markedCell.col, SudokuPuzzle.UNDEFINED);
				IntArray newValue = puzzle.getMyAnswer(markedCell.row, markedCell.col).clone();
				history.addToUndoStack(markedCell.row, markedCell.col, newValue, preValue);
				invalidateGridCell(markedCell);
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 录入答案
	 */
	public void insertValueToPuzzle(int value, boolean blHistory) {
		if(markedCell==null)
			return;

		if(!puzzle.isClue(markedCell.row, markedCell.col)){
			puzzle.invalidateSolved();
			// With blHistory false, nothing is written; the method only invalidates the solved
			// state, checks for a solution and redraws. With true, it writes and records like the
			// one-argument form, but without the note-mode handling.
			if(blHistory){
				IntArray preValue;
				try {
					preValue = puzzle.getMyAnswer(markedCell.row, markedCell.col).clone();
					puzzle.setMyAnswer(markedCell.row, markedCell.col, value);
					IntArray newValue = puzzle.getMyAnswer(markedCell.row, markedCell.col).clone();
					history.addToUndoStack(markedCell.row, markedCell.col, newValue, preValue);				
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			if (puzzle.isSolved()) {
				((SudokuGameActivity) getContext()).solveGame();
				invalidate();
			} else {
				invalidateGridCell(markedCell);
			}
			
		}
	}
	
	/**
	 * 录入答案
	 */
	public void insertEliminateValueToPuzzle(int row, int col, IntArray e) {
		// Replaces a cell's answer directly, with no clue check, history entry or redraw; the
		// callers here handle the solved state and invalidation.
		puzzle.setMyAnswer(row, col, e);
	}
	
	/** 按标准解填入一个格子的答案 */
	public boolean insertStandardValueToPuzzle(){
		if(markedCell!=null){
			IntArray a = getCurrentCellValue();
			int value = SudokuPuzzle.UNDEFINED;
			if(a != null && a.getSize() == 1){
				value = a.getOnlyValue();
			}
			if(value == puzzle.getStandardAnswer(markedCell.row, markedCell.col))
				markedCell = puzzle.getErrorCell();
			if(markedCell!=null){
				value = puzzle.getStandardAnswer(markedCell.row, markedCell.col);
				// 先清空原来标记的数字，然后再从头录入数字
				clearMarkCellValue();
				insertValueToPuzzle(SudokuPuzzle.UNDEFINED,false);
				insertValueToPuzzle(value);
				highlightGridCell(value);
				return true;
			} else {
				return false;
			}
		} else {
			markedCell = puzzle.getErrorCell();
			if(markedCell!=null){
				int value = puzzle.getStandardAnswer(markedCell.row, markedCell.col);
				// 先清空原来标记的数字，然后再从头录入数字
				clearMarkCellValue();
				// Unlike the branch above, this writes UNDEFINED through the one-argument form,
				// which records one more undo step before the real value.
				insertValueToPuzzle(SudokuPuzzle.UNDEFINED);
				insertValueToPuzzle(value);
				highlightGridCell(value);
				return true;
				
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Restores the previous answer from the history entry as a copy, so later edits to the cell do
	 * not change the stored entry and redo still has it.
	 */
	public void undoAction() {
		GridCellValue value = history.undo();
		if(value != null){
			try {
			puzzle.setMyAnswer(value.row, value.col, value.preValue.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		invalidatePosition(value.row, value.col);
		}
	}

	/**
	 * Reapplies the recorded new answer, again as a copy.
	 */
	public void redoAction() {
		GridCellValue value = history.redo();
		if(value != null){
			try {
				puzzle.setMyAnswer(value.row, value.col, value.value.clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			invalidatePosition(value.row, value.col);
		}
	}
	
	/** 全盘为空格填入排除后的候选数 */
	public void eliminateValues(){
		if(puzzle!=null)
			for (int row = 0; row <9; row++) {
				for (int col = 0; col <9; col++) {
					if(!puzzle.isClue(row, col)){
						GridCell cell = new GridCell(row, col);
						if(puzzle.getMyAnswer(cell.row, cell.col).getSize() <= 0){
							insertEliminateValueToPuzzle(row, col, puzzle.eliminateValues(cell));
						}
					}
				}
			}
		puzzle.invalidateSolved();
		if (puzzle.isSolved()) {
			((SudokuGameActivity) getContext()).solveGame();
		}
		invalidate();
	}
	
	/** 全盘清除多个候选数的作答 */
	public void clearEliminateValues(){
		if(puzzle!=null)
			for (int row = 0; row < 9; row++) {
				for (int col = 0; col < 9; col++) {
					if (!puzzle.isClue(row, col)) {
						if (puzzle.getMyAnswer(row, col).getSize() > 1) {
							insertEliminateValueToPuzzle(row, col,
									new IntArray());
						}
					}
				}
			}
		puzzle.invalidateSolved();
		if (puzzle.isSolved()) {
			((SudokuGameActivity) getContext()).solveGame();
		}
		invalidate();
	}
	
	

	/* ------------------------------------- grid ------------------------------------*/

	private void drawCellGrid(Canvas canvas) {
		Paint p = gridPaint;
		float start = 0;
		// Each pass draws one inner horizontal and one inner vertical line. For size 9 that is 8
		// of each, and the outer edges are left to the round border.
		float width = size * cellWidth;
		float height = size * cellHeight;
		for (int i = 1; i < size; i++) {
			float x = i * cellWidth;
			float y = i * cellHeight;
			// Lines run the full width and height of the grid. Region borders are drawn afterwards
			// with a wider stroke and cover them where areas meet.
			canvas.drawLines(new float[] { start, y, width, y, x, start, x, height }, p);
		}
	}

	/**
	 * Draws a segment on a cell's top edge when the cell above is in another area, and on its left
	 * edge when the cell to the left is. Comparing only upward and leftward draws each shared edge
	 * once. Example: if (3,2) and (2,2) differ, a line runs at y = 3 * cellHeight from x = 2 *
	 * cellWidth to x = 3 * cellWidth.
	 */
	private void drawAreaBorders(Canvas canvas, Rect r) {
		Paint p = regionBorderPaint;

		/* lines */
		for (int row = 0; row < size; row++) {
			float y = row * cellHeight;
			if (y > r.bottom || y + cellHeight < r.top)
				continue;

			for (int col = 0; col < size; col++) {
				float x = col * cellWidth;
				if (x > r.right || x + cellWidth < r.left)
					continue;

				if (row > 0) {
					if (puzzle.getAreaCode(row, col) != puzzle.getAreaCode(
							row - 1, col))
						canvas.drawLines(
								new float[] { x, y, x + cellWidth, y }, p);
				}
				if (col > 0) {
					if (puzzle.getAreaCode(row, col) != puzzle.getAreaCode(row,
							col - 1))
						canvas.drawLines(
								new float[] { x, y, x, y + cellHeight }, p);
				}
			}
		}

	}

	/**
	 * Insets the rectangle by half the stroke so the whole stroke stays inside the view; a 5 px
	 * stroke is centred 2.5 px in from each edge.
	 */
	private void drawRoundBorder(Canvas canvas) {
		Paint p = outerBorderPaint;
		float strokeWidth = p.getStrokeWidth();
		float b = strokeWidth / 2;
		RectF rf = new RectF(b, b, getMeasuredWidth() - b, getMeasuredHeight()
				- b);
		canvas.drawRoundRect(rf, outerBorderRadius, outerBorderRadius, p);
	}

	/* ------------------------------------- sizes --------------------------------------------*/

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		/* try to be square */
		if (widthMode == MeasureSpec.EXACTLY) {
			if (heightMode == MeasureSpec.EXACTLY) {
				// EXACTLY | EXACTLY
				setSize(widthSize, heightSize);
			} else if (heightMode == MeasureSpec.AT_MOST) {
				// EXACTLY | AT_MOST
				setSize(widthSize, Math.min(widthSize, heightSize));
			} else {
				// EXACTLY | UNSPECIFIED
				setSize(widthSize, widthSize);
			}
		} else if (widthMode == MeasureSpec.AT_MOST) {
			if (heightMode == MeasureSpec.EXACTLY) {
				// AT_MOST | EXACTLY
				setSize(Math.min(widthSize, heightSize), Math.min(widthSize,
						heightSize));
			} else if (heightMode == MeasureSpec.AT_MOST) {
				// AT_MOST | AT_MOST
				setSize(Math.min(widthSize, heightSize), Math.min(widthSize,
						heightSize));
			} else {
				// AT_MOST | UNSPECIFIED
				setSize(widthSize, widthSize);
			}
		} else {
			if (heightMode == MeasureSpec.EXACTLY) {
				// UNSPECIFIED | EXACTLY
				setSize(heightSize, heightSize);
			} else if (heightMode == MeasureSpec.AT_MOST) {
				// UNSPECIFIED | AT_MOST
				setSize(heightSize, heightSize);
			} else {
				// UNSPECIFIED | UNSPECIFIED
				setSize(PREF_SIZE, PREF_SIZE);
			}
		}
	}

	/**
	 * Cell sizes split the padded area by size. Example: 300 px with 5 px of padding per side
	 * gives 290 / 9 ≈ 32.2 px cells and text of about 25.8 px.
	 */
	private void setSize(int w, int h) {
		setMeasuredDimension(w, h);

		// Padding, set to the border width in initTheme, is left out so the cells fit inside the
		// outer border.
		w -= getPaddingLeft() + getPaddingRight();
		h -= getPaddingTop() + getPaddingBottom();

		this.cellWidth = (float) w / size;
		this.cellHeight = (float) h / size;

		this.offsetX = getPaddingLeft();
		this.offsetY = getPaddingTop();

		this.textSize = Math.min(cellWidth, cellHeight) * 0.8f;
		setCurrentTextSizeOnTheme();
		calcTextOffset();

		painter.setCellSize(cellWidth, cellHeight);
	}

	private void setCurrentTextSizeOnTheme() {
		valuePaint.setTextSize(textSize);
		cluePaint.setTextSize(textSize);
	}

	/**
	 * Centres the font height vertically: the baseline sits half the spare space above the cell
	 * bottom, plus half a pixel. With 40 px cells and a 30 px font height, it is 40 - 5 + 0.5 =
	 * 35.5.
	 */
	private void calcTextOffset() {
		float fontHeight = Util.getFontHeight(valuePaint);
		textOffset = cellHeight - (cellHeight - fontHeight) / 2 + 0.5f;
	}

	/**
	 * For a clue, a new single-value IntArray is built, so changing it does not touch the puzzle.
	 * For a non-clue cell, whatever getMyAnswer returns is handed back.
	 */
	public IntArray getCurrentCellValue() {
		if (this.markedCell == null)
			return null;

		int row = markedCell.row;
		int col = markedCell.col;

		IntArray value;
		if (!puzzle.isClue(row, col)) {
			value = puzzle.getMyAnswer(row, col);
		} else {
			int v = puzzle.getClue(row, col);
			value = new IntArray();
			value.setValueSimple(v);
		}
		return value;
	}

	/**
	 * Runs before any measurement, so the text paints get their size later from
	 * setCurrentTextSizeOnTheme.
	 */
	private void initPaint() {
		regionBorderPaint = new Paint();
		regionBorderPaint.setStrokeWidth(borderStrokeWidth);
		regionBorderPaint.setAntiAlias(false);
		regionBorderPaint
				.setColor(resources.getColor(R.color.borderColor));
		// Round caps make border segments that meet end to end overlap at the joint.
		regionBorderPaint.setStrokeCap(Paint.Cap.ROUND);

		gridPaint = new Paint();
		gridPaint.setStrokeWidth(gridWidth);
		gridPaint.setAntiAlias(false);
		gridPaint.setColor(resources.getColor(R.color.gridColor));
		gridPaint.setStrokeCap(Paint.Cap.BUTT);

		int[] colors = resources.getIntArray(R.array.colorSudokuExtraRegionColors);

		colorSudokuExtraRegionPaints = new Paint[colors.length];
		for (int i = 0; i < colors.length; i++) {
			Paint p = new Paint();
			p.setAntiAlias(false);
			p.setColor(colors[i]);
			colorSudokuExtraRegionPaints[i] = p;
		}

		extraRegionPaint = new Paint();
		extraRegionPaint.setAntiAlias(false);
		extraRegionPaint.setColor(resources.getColor(R.color.extraRegionColor));

		Typeface typeface = Typeface.SANS_SERIF;

		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(resources.getColor(R.color.valueColor));
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTypeface(typeface);

		Typeface digitTypeface = Typeface.create(typeface, Typeface.BOLD);
		digitPaint = new Paint();
		digitPaint.setAntiAlias(true);
		digitPaint.setColor(resources.getColor(R.color.valueColor));
		digitPaint.setTextAlign(Paint.Align.CENTER);
		digitPaint.setTypeface(digitTypeface);

		cluePaint = new Paint();
		cluePaint.setAntiAlias(true);
		cluePaint.setColor(resources.getColor(R.color.clueColor));
		cluePaint.setTextAlign(Paint.Align.CENTER);

		errorPaint = new Paint();
		errorPaint.setStrokeWidth(borderStrokeWidth);
		errorPaint.setAntiAlias(true);
		errorPaint.setColor(resources.getColor(R.color.errorColor));
		errorPaint.setStyle(Paint.Style.STROKE);
		errorPaint.setStrokeCap(Paint.Cap.BUTT);

		markedPositionPaint = new Paint();
		markedPositionPaint.setAntiAlias(false);
		markedPositionPaint.setColor(resources
				.getColor(R.color.markedPositionColor));

		markedPositionCluePaint = new Paint();
		markedPositionCluePaint.setAntiAlias(false);
		markedPositionCluePaint.setColor(resources
				.getColor(R.color.markedPositionClueColor));

		outerBorderPaint = new Paint();
		outerBorderPaint.setStrokeWidth(Math.round(borderStrokeWidth));
		outerBorderPaint.setAntiAlias(true);
		outerBorderPaint.setColor(resources.getColor(R.color.borderColor));
		outerBorderPaint.setStyle(Paint.Style.STROKE);
		
		checkPaint = new Paint();
		checkPaint.setAntiAlias(false);
		checkPaint.setColor(resources.getColor(R.color.check_color));
		
		cellBorderPaint = new Paint();
		cellBorderPaint.setAntiAlias(true);
		cellBorderPaint.setStrokeWidth(3);
		cellBorderPaint.setColor(resources.getColor(R.color.cellborder_color));
		cellBorderPaint.setStyle(Paint.Style.STROKE);
		
		areaColors2 = resources.getIntArray(R.array.areaColors2);
		areaColors3 = resources.getIntArray(R.array.areaColors3);
		areaColors4 = resources.getIntArray(R.array.areaColors4);
	}

	/** 取区块颜色 */
	public int getAreaColor(int colorIndex, int colorCount) {
		// For colorCount of 2 to 4, colorIndex must be below that array's length. Any other count
		// cycles through the four-colour array by colorIndex % 4.
		switch (colorCount) {
		case 2:
			return areaColors2[colorIndex];
		case 3:
			return areaColors3[colorIndex];
		case 4:
			return areaColors4[colorIndex];
		default:
			return areaColors4[colorIndex % 4];
		}
	}

	/** 取颜色数独区块颜色 */
	public Paint getExtraRegionPaint(int puzzleType, int extraRegionCode) {
		// Colour types cycle through the colour array by extraRegionCode modulo its length. All
		// other types share one paint.
		if (puzzleType == SystemConst.SudokuType.STANDARD_COLOR
				|| puzzleType == SystemConst.SudokuType.SQUIGGLY_COLOR)
			return colorSudokuExtraRegionPaints[extraRegionCode
					% colorSudokuExtraRegionPaints.length];
		return extraRegionPaint;
	}
	
	/** 是否涂色 */
	public boolean isDrawAreaColors(int puzzleType){
		return SystemConst.SudokuType.STANDARD == puzzleType || 
				SystemConst.SudokuType.STANDARD_X == puzzleType || 
				SystemConst.SudokuType.STANDARD_HYPER == puzzleType || 
				SystemConst.SudokuType.SQUIGGLY == puzzleType || 
				SystemConst.SudokuType.STANDARD_PERCENT == puzzleType;
	}

	/** 是否开启辅助显示 */
	public void setDrawHintAnimation(boolean blAnim) {
		this.blHint = blAnim;
	}

	public void clearHistory() {
		if (history != null) {
			history.clear();
		}
	}
	
	/**
	 * Drops the selection without redrawing, so the old frame stays visible until the next draw.
	 */
	public void removeMarkedCell(){
		markedCell = null;
	}
	
	/**
	 * 提交所有标记数字为笔记，并取消其中的标记模式
	 */
	public void commitAllNoteValue(){
		for(int i = 0; i < size; i++){
			for(int j = 0; j < size; j++){
				IntArray a = puzzle.getMyAnswer(i, j);
				a.blNote = false;
			}
		}
		puzzle.invalidateSolved();
		if (puzzle.isSolved()) {
			((SudokuGameActivity) getContext()).solveGame();
		}
		postInvalidate();
	}

	/**
	 * 清空选中格的答案
	 */
	private void clearMarkCellValue() {
		try {
			if (markedCell != null) {
				IntArray a = puzzle.getMyAnswer(markedCell.row, markedCell.col)
						.clone();
				insertValueToPuzzle(a);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes error marks, turns off the hint frame and clears the marked cell's answer, which
	 * records an undo step.
	 */
	public void clearGameView(){
		if(puzzle!=null){
			puzzle.clearErrors();
			setDrawHintAnimation(false);
			clearMarkCellValue();
			invalidate();
		}
	}
	
	/**
	 * 清空不必要的缓存
	 */
	public void clearMemory() {
		if (history != null) {
			this.history.clear();
		}
		if (puzzle != null) {
			puzzle = null;
		}
	}

}
