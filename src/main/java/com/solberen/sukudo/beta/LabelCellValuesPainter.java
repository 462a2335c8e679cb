/*
 * Draws up to nine small digits inside one cell on a 3×3 grid, with positions derived from the
 * cell size and the paint's measured font height.
 */
package com.solberen.sukudo.beta;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.solberen.sukudo.beta.model.IntArray;
import com.solberen.sukudo.beta.util.Util;

public class LabelCellValuesPainter
{
	private Paint digitPaint;
	private float cellWidth;
	private float cellHeight;
	private float baselineDist;
	private float xOffset;
	private float textOffset;

	public void setPaint(Paint paint) {
		digitPaint = paint;
	}

	public void setCellSize(float width, float height) {
		cellWidth = width;
		cellHeight = height;
		// The font is 30% of the cell height; setPaint must be called first because setFontSize
		// resizes that paint.
		setFontSize(cellHeight * 0.3f);
	}

	public void paintValues(Canvas canvas, IntArray labels) {
		for (int i = 0; i < 9; i++) {
			int value = labels.getValue(i);
			if (value == -1) {
				continue;
			}
			// Slot v goes to row v/3 and column v%3 and is drawn as digit v+1; e.g. 7 gives row 2,
			// centre column, digit 8. A slot of -1 is empty.
			int r = value / 3;
			int c = value % 3;
			float y = textOffset + r * baselineDist;
			float x = 0;
			if (c == 0)
				x = xOffset;
			else if (c == 1)
				x = cellWidth / 2;
			else
				x = cellWidth  - xOffset;
			value++;

			canvas.drawText("" + value, x, y, digitPaint);
		}

	}
	private void setFontSize(float desiredHeight) {
		digitPaint.setTextSize(desiredHeight);
		float actualFontHeight = Util.getFontHeight(digitPaint);
		// Leaves four equal gaps around three text rows; e.g. a 90-high cell with a font height of
		// 27 gives gaps of (90-81)/4 = 2.25 and a baseline step of 29.25.
		float spaceLeft = (cellHeight - 3 * actualFontHeight) / 4;
		baselineDist = actualFontHeight + spaceLeft;
		textOffset = cellHeight - spaceLeft - 2 * baselineDist + 0.5f;
		xOffset = spaceLeft + digitPaint.measureText("5") / 2;
	}
}
