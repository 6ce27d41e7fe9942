/*
 * Builds a shuffled square board where value k sits on exactly k cells and the rest hold -1, and
 * holds the play state MainActivity reads and changes: the current run of open cells, its value,
 * and the finished values.
 */
package com.example.subham.memorygame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Grid {
	int dimension;
	GridCell[][] gameMatrix;
	int previousOpenCellId;
	List<GridCell> previousOpenCells;
	List<Integer> coveredCellId;
	List<Integer> idGenerator;
	
	public Grid(int gridDimension) {
		dimension = gridDimension;
		previousOpenCellId = -1;
		gameMatrix = new GridCell[dimension][dimension];
		previousOpenCells = new ArrayList<>();
		coveredCellId = new ArrayList<Integer>();
		idGenerator = new ArrayList<>();
		// For dimension 3 this gives 1,2,2,3,3,3, padded with -1 to nine entries; each cell then
		// takes and removes one random entry.
		for(int i=1; i<= dimension; ++i) {
			for(int j=1; j<=i; ++j) {
				idGenerator.add(i);
			}
		}
		for(int i=idGenerator.size(); i<this.dimension*this.dimension; ++i) {
			idGenerator.add(-1);
		}
		Random random = new Random();
		for(int i=0; i<dimension; ++i) {
			for(int j=0; j<dimension; ++j) {
				int x = random.nextInt(idGenerator.size());
				gameMatrix[i][j] = new GridCell(idGenerator.get(x), this.dimension*i + j);
				idGenerator.remove(x);
			}
		}
	}
	
}
