/*
 * Robolectric tests of the game screen for a level n. After an OK on a "Level Selected" dialog and
 * a window focus change, the screen builds an n-by-n grid in which each value k from 1 to n is
 * hidden in k cells and the rest are blanks, plus a header row of "key" and the values. The tests
 * use reflection to read the engine's matrix, to learn which view holds which value, and to read
 * the static move counter. Tapping covers a value once all its cells are open together. Covering
 * every value solves the level, stores a lower move count in shared preferences and offers to end
 * the game.
 */
package com.example.subham.memorygame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts a level, clicks OK on "Level Selected" and gives the focus change that builds the board. */
    private static MainActivity play(int level) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(
                MainActivity.class, new Intent().putExtra("level", level)).setup();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        return controller.windowFocusChanged(true).get();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets work posted by the click run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView cell(MainActivity activity, int id) {
        return (TextView) ((GridLayout) activity.findViewById(R.id.gameGrid)).getChildAt(id);
    }

    private static TextView header(MainActivity activity, int index) {
        return (TextView) ((GridLayout) activity.findViewById(R.id.headerGrid)).getChildAt(index);
    }

    /** View ids of the cells that hold value (-1 for the blanks). */
    private static List<Integer> cellsOf(MainActivity activity, int value) {
        // gameEngine is a private field, so it is read by reflection; each GridCell pairs its
        // value id with gridViewId, the index of its view among gameGrid's children, which is what
        // cell() and tap() take.
        Grid grid = ReflectionHelpers.getField(activity, "gameEngine");
        List<Integer> ids = new ArrayList<>();
        for (GridCell[] row : grid.gameMatrix) {
            for (GridCell c : row) {
                if (c.id == value) {
                    ids.add(c.gridViewId);
                }
            }
        }
        return ids;
    }

    private static void tap(MainActivity activity, int id) {
        cell(activity, id).performClick();
    }

    private static int moves() {
        // NUMBER_OF_MOVES is static on MainActivity, so it is read from the class rather than from
        // an instance.
        return ReflectionHelpers.getStaticField(MainActivity.class, "NUMBER_OF_MOVES");
    }

    private static int storedScore(int level) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("highScores", Context.MODE_PRIVATE).getInt("" + level, -1);
    }

    private static void storeScore(int level, int moves) {
        RuntimeEnvironment.getApplication().getSharedPreferences("highScores", Context.MODE_PRIVATE)
                .edit().putInt("" + level, moves).commit();
    }

    /** Solves level 2 in three moves: its 1, then both 2s. */
    private static MainActivity solveLevelTwo() {
        MainActivity activity = play(2);
        tap(activity, cellsOf(activity, 1).get(0));
        for (int id : cellsOf(activity, 2)) {
            tap(activity, id);
        }
        return activity;
    }

    @Test
    public void newBoardHasLevelTimesLevelEmptyCellsAndAKey() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(
                MainActivity.class, new Intent().putExtra("level", 4)).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Level Selected", shadowOf(dialog).getTitle().toString());
        assertEquals("4", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        MainActivity activity = controller.windowFocusChanged(true).get();
        // The looper is idled again so any work the focus change posted has run before cell
        // heights are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(16, ((GridLayout) activity.findViewById(R.id.gameGrid)).getChildCount());
        for (int id = 0; id < 16; id++) {
            assertEquals("", cell(activity, id).getText().toString());
            assertTrue(cell(activity, id).getHeight() > 0);
        }
        assertEquals(5, ((GridLayout) activity.findViewById(R.id.headerGrid)).getChildCount());
        assertEquals("key", header(activity, 0).getText().toString());
        for (int k = 1; k <= 4; k++) {
            assertEquals("" + k, header(activity, k).getText().toString());
            // Value k fills exactly k cells, so level 4 hides 1 + 2 + 3 + 4 = 10 values.
            assertEquals(k, cellsOf(activity, k).size());
        }
        // The 16 cells less those 10 values leave 6 blanks, each held as id -1.
        assertEquals(16 - 10, cellsOf(activity, -1).size());
    }

    @Test
    public void backOnTheLevelDialogStillBuildsOneBoard() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(
                MainActivity.class, new Intent().putExtra("level", 3)).setup();
        // Back cancels the dialog with no OK, and the focus change below must still build exactly
        // one board.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        MainActivity activity = controller.windowFocusChanged(true).get();

        assertEquals(9, ((GridLayout) activity.findViewById(R.id.gameGrid)).getChildCount());
        // A 3-by-3 board has nine cells, and the header holds "key" plus the values 1 to 3.
        assertEquals(4, ((GridLayout) activity.findViewById(R.id.headerGrid)).getChildCount());
        tap(activity, cellsOf(activity, 3).get(0));
        assertEquals("3", cell(activity, cellsOf(activity, 3).get(0)).getText().toString());
    }

    @Test
    public void tapsOpenHideAndCoverCells() {
        MainActivity activity = play(3);
        List<Integer> blanks = cellsOf(activity, -1), twos = cellsOf(activity, 2), threes = cellsOf(activity, 3);

        // Move 1 opens a blank, which shows "-"; move 2 opens a 3, and opening it hides the blank.
        tap(activity, blanks.get(0));
        assertEquals("-", cell(activity, blanks.get(0)).getText().toString());
        tap(activity, threes.get(0));
        assertEquals("", cell(activity, blanks.get(0)).getText().toString());
        assertEquals("3", cell(activity, threes.get(0)).getText().toString());
        // Tapping a cell that is already open is not counted, so the total stays at 2.
        tap(activity, threes.get(0));
        assertEquals(2, moves());

        // Move 3 opens the second 3 while the first stays shown; move 4 opens a blank before the
        // third 3 is found, which hides both open 3s.
        tap(activity, threes.get(1));
        assertEquals("3", cell(activity, threes.get(0)).getText().toString());
        tap(activity, blanks.get(1));
        assertEquals("", cell(activity, threes.get(0)).getText().toString());
        assertEquals("", cell(activity, threes.get(1)).getText().toString());

        // Moves 5 and 6 open both 2s, which covers that value: the cells keep showing "2" in black
        // on the back2 background, and header cell 2 turns light green.
        tap(activity, twos.get(0));
        tap(activity, twos.get(1));
        for (int id : twos) {
            assertEquals("2", cell(activity, id).getText().toString());
            assertEquals(R.drawable.back2, shadowOf(cell(activity, id).getBackground()).getCreatedFromResId());
            assertEquals(Color.BLACK, cell(activity, id).getCurrentTextColor());
        }
        assertEquals(Color.parseColor("#c5e1a5"), ((ColorDrawable) header(activity, 2).getBackground()).getColor());
        // A value that is not yet covered keeps the plain back background.
        assertEquals(R.drawable.back, shadowOf(cell(activity, threes.get(0)).getBackground()).getCreatedFromResId());
        // Tapping a covered cell adds no move, so the count stays at 6.
        tap(activity, twos.get(0));
        assertEquals(6, moves());
    }

    @Test
    public void coveringEveryValueSolvesStoresTheScoreAndNewGameEnds() {
        MainActivity activity = solveLevelTwo();
        AlertDialog solved = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Solved", shadowOf(solved).getTitle().toString());
        // Three taps, on the lone 1 and then on both 2s, cover every value of level 2, and the
        // result is reported as a new best.
        assertEquals("New Best Score: 3 moves", shadowOf(solved).getMessage().toString());
        assertEquals(3, storedScore(2));
        // Once the level is solved, none of the four cells accepts clicks.
        for (int id = 0; id < 4; id++) {
            assertFalse(cell(activity, id).isClickable());
        }
        // OK on the solved dialog ends the activity.
        click(solved, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyFewerMovesReplaceAStoredScore() {
        storeScore(2, 4);
        solveLevelTwo();
        // Three moves beat a stored 4, so the score is replaced and reported as a new best.
        assertEquals("New Best Score: 3 moves",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(3, storedScore(2));

        storeScore(2, 2);
        // A second game of level 2 again reports 3 moves, so the move counter starts from zero for
        // each game.
        MainActivity activity = solveLevelTwo();
        AlertDialog solved = ShadowAlertDialog.getLatestAlertDialog();
        // Against a stored 2, three moves are shown without the new-best wording, and the stored
        // score stays 2.
        assertEquals("3 moves", shadowOf(solved).getMessage().toString());
        assertEquals(2, storedScore(2));
        // The neutral button only closes the dialog; the activity keeps running.
        click(solved, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(solved.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void menuOpensHighScoresAndNewGameEnds() {
        MainActivity activity = play(3);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The high_scores item starts HighScoresActivity without finishing the game, while
        // new_game finishes it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.high_scores, 0));
        assertEquals(HighScoresActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.new_game, 0));
        assertTrue(activity.isFinishing());
    }
}
