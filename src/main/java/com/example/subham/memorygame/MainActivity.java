/*
 * Runs one memory-game session on a square board whose side comes from the "level" extra. A Grid
 * holds the hidden values, and each cell TextView has id row*side+col, so a tap maps straight back
 * to its Grid cell. Each tap reveals a value. Revealing all k cells of value k in a row finishes
 * that value, while any other value or a blank hides the run. Finishing every value from 1 to side
 * solves the board and may store a new best move count. The board is sized only once the window
 * has focus and the grid has been measured.
 */
package com.example.subham.memorygame;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	private Grid gameEngine;
	private GridLayout gameGrid;
	private GridLayout headerGrid;
	/**
	 * Measured size of gameGrid, which stays 0 until onWindowFocusChanged reads it; addChildViews
	 * divides it among the cells.
	 */
	private int PARENT_ACTIVITY_HEIGHT;
	private int PARENT_ACTIVITY_WIDTH;
	/**
	 * True once the board has been built at the measured size; onWindowFocusChanged rebuilds only
	 * while this is false.
	 */
	private static boolean IS_GRID_VIEW_SET;
	private int GRID_DIMENSION = 6;
	/**
	 * Static, so the count and the flag outlive this instance; onCreate, endGame and the level
	 * dialog reset them.
	 */
	private static int NUMBER_OF_MOVES = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    // Must be read before initGameGrid and addChildViews, which size the board from it; it
	    // falls back to 3 when the extra is absent.
	    GRID_DIMENSION = getIntent().getIntExtra("level", 3);
		super.onCreate(savedInstanceState);
		IS_GRID_VIEW_SET = false;
		NUMBER_OF_MOVES = 0;
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// This first build runs before layout, so the sizes are still 0 and the cells get zero
		// width; a later focus change rebuilds the board at full size.
		initGameGrid();
        addChildViews();

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        alertDialog.setTitle("Level Selected");
        alertDialog.setMessage(GRID_DIMENSION + "");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the views and resetting the flag makes the next focus change
                        // build a fresh, reshuffled board.
                        gameGrid.removeAllViews();
                        headerGrid.removeAllViews();
                        NUMBER_OF_MOVES = 0;
                        IS_GRID_VIEW_SET = false;
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
	}
	
	/**
	 * Creates a new Grid on each call, so every rebuild reshuffles the values. The header has one
	 * more column than the board to hold the key cell.
	 */
	private void initGameGrid() {
		gameGrid = findViewById(R.id.gameGrid);
		gameGrid.setRowCount(GRID_DIMENSION);
		gameGrid.setColumnCount(GRID_DIMENSION);
		this.gameEngine = new Grid(GRID_DIMENSION);
		headerGrid = findViewById(R.id.headerGrid);
		headerGrid.setColumnCount(GRID_DIMENSION + 1);
		headerGrid.setRowCount(1);
	}
	
	@SuppressLint("SetTextI18n") private void addChildViews() {
		int w = PARENT_ACTIVITY_WIDTH, h = PARENT_ACTIVITY_HEIGHT;
		for(int i = 0; i < GRID_DIMENSION; ++i) {
			for(int j =0; j< GRID_DIMENSION; ++j) {
				TextView tv = new TextView(this);
				tv.setTextSize(20);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.back);
				tv.setTextColor(Color.WHITE);
				// Matches Grid's gridViewId and lets onClick recover row and column; for example,
				// with side 4, id 9 is row 2, column 1.
				tv.setId(GRID_DIMENSION*i+j);
				tv.setTypeface(null, Typeface.BOLD);
				tv.setOnClickListener(this);
				GridLayout.LayoutParams l = new GridLayout.LayoutParams(GridLayout.spec(i),GridLayout.spec(j));
				// Integer division can leave spare pixels; for example, width 1000 at side 6 gives
				// 166-pixel cells.
				l.width=w/GRID_DIMENSION;l.height=h/GRID_DIMENSION;
				gameGrid.addView(tv,l);
			}
		}
		// Header cells 1..side carry ids equal to the value they stand for, so
		// checkCoveredCondition can find a value's header by id. Cell 0 is relabelled "key".
		for(int i = 0; i <=GRID_DIMENSION; ++i) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setText(""+ i);
			tv.setBackgroundColor(Color.LTGRAY);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setId(i);
			GridLayout.LayoutParams l= new GridLayout.LayoutParams(GridLayout.spec(0),GridLayout.spec(i));
			l.width=w/(GRID_DIMENSION+1);
			headerGrid.addView(tv, l);
		}
		TextView tvkey = (TextView)headerGrid.getChildAt(0);
		tvkey.setText("key");
		setAllClickable(true);
	}

 	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on any focus change, whether focus was gained or lost, until the flag is set. The
        // grid's size is read here because it is only known after layout.
        if(!IS_GRID_VIEW_SET) {
			// Drops cells left by a level dialog closed with back, so the board is built once.
			gameGrid.removeAllViews();
			headerGrid.removeAllViews();
			initGameGrid();
            PARENT_ACTIVITY_HEIGHT = findViewById(R.id.gameGrid).getHeight();
            PARENT_ACTIVITY_WIDTH = findViewById(R.id.gameGrid).getWidth();
			IS_GRID_VIEW_SET = true;
            addChildViews();
        }
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.new_game) {
        	endGame();
            return true;
        }
        else if (id == R.id.high_scores) {
			Intent i = new Intent(this, HighScoresActivity.class);
			startActivity(i);
			return true;
		}
        return super.onOptionsItemSelected(item);
    }


	/**
	 * Get softbutton bar height.
	 */

	@SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
		// Returns real display height minus usable height, or 0 below API 17 or when the two are
		// equal.
		int softButtonsBarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int usableHeight = metrics.heightPixels;
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
			int realHeight = metrics.heightPixels;
				if (realHeight > usableHeight)
				softButtonsBarHeight = realHeight - usableHeight;
		}
		return softButtonsBarHeight;
	}

	@Override
	public void onClick(View v) {
		// Reverses the id formula used in addChildViews.
		int row = v.getId() / GRID_DIMENSION;
		int col = v.getId() % GRID_DIMENSION;
		int cellId = gameEngine.gameMatrix[row][col].id;
		// Taps on finished values, and on cells already in the current run, are ignored and do not
		// count as moves.
		if(!gameEngine.coveredCellId.contains(cellId)) {
			if(!isCellAlreadyClicked(v.getId())) {
				MainActivity.NUMBER_OF_MOVES++;
				TextView tv = gameGrid.findViewById(v.getId());
				tv.setText("" + ((cellId != -1) ? cellId : "-"));
				if(cellId != -1) {
					if( cellId == gameEngine.previousOpenCellId) {
						gameEngine.previousOpenCells.add(new GridCell(cellId, v.getId()));
						checkCoveredCondition();
						checkWinningCondition();
					}
					else {
						// A different value ends the run: its cells are blanked and a run of one
						// starts. For value 1 that single cell completes the value at once.
						clearPreviousOpenCells();
						gameEngine.previousOpenCells.add(new GridCell(cellId, v.getId()));
						gameEngine.previousOpenCellId = cellId;
						checkCoveredCondition();
						checkWinningCondition();
					}
				}
				else {
					// A blank cell breaks any run and shows "-" until the next tap clears it.
					// Setting the value to -1 makes the next value start a new run.
					clearPreviousOpenCells();
					gameEngine.previousOpenCellId = -1;
					gameEngine.previousOpenCells.add(new GridCell(cellId, v.getId()));
				}

			}
		}
	}
	/**
	 * Resets only the text; the cells keep the back background.
	 */
	private void clearPreviousOpenCells() {
		for(int i = 0; i< gameEngine.previousOpenCells.size(); ++i) {
			TextView tv1 = gameGrid.findViewById(gameEngine.previousOpenCells.get(i).gridViewId);
			tv1.setText("");
		}
		gameEngine.previousOpenCells.clear();
	}
	private void checkCoveredCondition() {
		// A run of k cells of value k completes that value. For example, three 3s turn back2 with
		// black text, header 3 turns green, 3 joins coveredCellId and the run resets. The run
		// can't grow past k, since Grid places exactly k cells of each value and repeat taps are
		// ignored.
		if(gameEngine.previousOpenCells.size() == gameEngine.previousOpenCellId) {
			for(int i = 0; i< gameEngine.previousOpenCells.size(); ++i) {
				TextView tv1 = gameGrid.findViewById(gameEngine.previousOpenCells.get(i).gridViewId);
				tv1.setBackgroundResource(R.drawable.back2);
				tv1.setTextColor(Color.BLACK);
			}
			TextView tv = headerGrid.findViewById(gameEngine.previousOpenCellId);
			tv.setBackgroundColor(Color.parseColor("#c5e1a5"));
			gameEngine.coveredCellId.add(gameEngine.previousOpenCellId);
			gameEngine.previousOpenCells.clear();
			gameEngine.previousOpenCellId = -1;
		}
	}

	private void checkWinningCondition()
	{
		// A value joins coveredCellId only once, so side entries means every value from 1 to side
		// is done.
		if(gameEngine.coveredCellId.size() == GRID_DIMENSION) {
            SharedPreferences prefs = getSharedPreferences("highScores", MODE_PRIVATE);
            int currHighScore = prefs.getInt(""+GRID_DIMENSION, 0);

            // Stops further moves once solved; the OK button leaves the board disabled.
            setAllClickable(false);
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Solved");
            // A stored 0 means no score, so any count beats it; otherwise only a strictly lower
            // count replaces the stored one.
            boolean isHighScore = (currHighScore == 0 || currHighScore > MainActivity.NUMBER_OF_MOVES);

            // Update the high score if necessary
            if (isHighScore) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("" + GRID_DIMENSION, MainActivity.NUMBER_OF_MOVES);
                editor.commit();
            }

            String message = (isHighScore) ? "New Best Score: " : "";
            message += MainActivity.NUMBER_OF_MOVES + " moves";
            alertDialog.setMessage(message);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "NEW GAME",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // NEW GAME goes through endGame, which resets state and finishes this
                            // activity.
                            endGame();
                        }
                    });
            alertDialog.show();
		}
	}

	/**
	 * True if the view id is already in the current run, which keeps one cell from being counted
	 * twice.
	 */
	private boolean isCellAlreadyClicked(int id) {
		boolean flag = false;
		for(GridCell c : gameEngine.previousOpenCells) {
			if(c.gridViewId == id) {
				flag = true;
			}
		}
		return flag;
	}

	private void endGame()
	{
		// The "new game" menu item and the solved dialog both end here; the board is cleared and
		// the static state reset before finish.
		gameGrid.removeAllViews();
		headerGrid.removeAllViews();
		MainActivity.NUMBER_OF_MOVES = 0;
		IS_GRID_VIEW_SET = false;
		finish();
	}

	private void setAllClickable(boolean value)
	{
		// Assumes gameGrid holds exactly side*side children, which addChildViews guarantees before
		// calling this.
		for (int i = 0; i < GRID_DIMENSION * GRID_DIMENSION; i++) {
			gameGrid.getChildAt(i).setClickable(value);
		}
	}
}
