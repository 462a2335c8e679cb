/*
 * Names one board coordinate by mutable row and column, with coordinate equality and row-major
 * ordering.
 */
package com.solberen.sukudo.beta.model;

/**
 * Sudoku盤面のx,yによるエリアを指す
 */
public final class GridCell implements Comparable<GridCell>{
	public int row;
	public int col;
	
	public GridCell(int row, int col) {
		this.row = row;
		this.col = col;
	}

	public static GridCell getInstance(int row, int col) {
		return new GridCell(row, col);
	}

	public static GridCell getInstance(int index) {
		// Indexes run row-major over a 9-wide board: index 21 gives row 2, column 3.
		int row = index / 9;
		int col = index % 9;
		return new GridCell(row, col);
	}
	
	@Override
	public boolean equals(Object obj) {
		GridCell another = (GridCell) obj;
		return (row == another.row && col == another.col);
	}

	@Override
	public int compareTo(GridCell another) {
		// Orders by row first, then by column: 1x8 sorts before 2x0 because 1-2 is negative.
		int ret = row - another.row;
		if (ret != 0){
			return ret;
		}
		ret = col - another.col;		
		return ret;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(row).append("x").append(col).toString();
	}
	
	@Override
	public GridCell clone(){
		return new GridCell(row, col);
	}
}
