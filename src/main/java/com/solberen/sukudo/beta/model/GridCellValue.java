/*
 * Pairs a cell position with its current and previous candidate sets.
 */
package com.solberen.sukudo.beta.model;

public class GridCellValue implements Cloneable {
	public int row;
	public int col;
	public IntArray value;
	public IntArray preValue;
	
	
	public GridCellValue(int row, int col, IntArray value, IntArray preValue) {
		this.row = row;
		this.col = col;
		this.value = value;
		this.preValue = preValue;
	}

	@Override
	public GridCellValue clone() throws CloneNotSupportedException{
		// super.clone copies row, col and both references; only value is then replaced with its
		// own copy, so preValue stays shared with the original.
		GridCellValue ret =  (GridCellValue)super.clone();
		ret.value = value.clone();
		return ret;
	}
	
	@Override
	public String toString(){
		return "row:"+row+" col:"+col+" value:"+value.toString();
	}
}
