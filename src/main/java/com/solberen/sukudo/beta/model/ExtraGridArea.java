/*
 * Holds the cells of one extra region, storing the given array as is.
 */
package com.solberen.sukudo.beta.model;

public class ExtraGridArea {
	public final GridCell[] cells;
	
	private ExtraGridArea(GridCell[] cells) {
		this.cells = cells;
	}

	public static ExtraGridArea getInstance(GridCell[] cells) {
		return new ExtraGridArea(cells);
	}
}
