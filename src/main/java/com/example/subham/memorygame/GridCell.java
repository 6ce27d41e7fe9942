/*
 * Pairs a cell's value with the view id it is shown under.
 */
package com.example.subham.memorygame;

public class GridCell {
	int id;
	int gridViewId;
	public GridCell(int id, int gridViewId) {
		this.id = id;
		this.gridViewId = gridViewId;
	}
}
