/*
 * Groups the cells of one row, column, block or extra region under an id and a per-kind number,
 * and answers membership with a linear scan.
 */
package com.solberen.sukudo.beta.model;

/**
 * GridCellが集合したエリア
 */
public final class GridArea {
	public final int id;
	public final int number;
	public final GridCell[] cells;
	
	public GridArea(int id, int number, GridCell[] cells) {
		this.id = id;
		this.number = number;
		this.cells = cells;
	}
	
	public boolean isInGridArea(GridCell g){
		boolean ret = false;
		for (GridCell cell : cells) {
			// Matching goes through GridCell.equals, so a different object with the same row and
			// column counts as inside.
			ret = cell.equals(g);
			if (ret){
				break;
			}
		}
		return ret;
	}
	
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (GridCell cell : cells) {
			s.append(cell + " ");
		}
		return s.toString();
	}
}
