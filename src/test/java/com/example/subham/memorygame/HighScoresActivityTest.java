/*
 * Robolectric tests of the high-scores screen, which shows one row per level from 2 to 8. Its data
 * is move counts kept in the "highScores" shared preferences, keyed by the level number as a
 * string. Each test seeds those preferences before building the activity, then reads rows back
 * through the list's adapter. A missing key and a stored 0 both read as "not solved". The clear
 * button asks for confirmation first, and only its positive button zeroes every level.
 */
package com.example.subham.memorygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HighScoresActivityTest {

    private static SharedPreferences scores() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("highScores", Context.MODE_PRIVATE);
    }

    /**
     * Level L sits at adapter index L - 2, so level 2 is row 0 and level 8 is row 6 of the seven.
     */
    private static String row(HighScoresActivity activity, int level) {
        ListAdapter rows = ((ListView) activity.findViewById(R.id.highScoresList)).getAdapter();
        assertEquals(7, rows.getCount());
        return (String) rows.getItem(level - 2);
    }

    private static AlertDialog clickClear(HighScoresActivity activity, int button) {
        activity.findViewById(R.id.btnClearHighScores).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the button click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void listsEveryLevelWithItsScore() {
        scores().edit().putInt("3", 12).putInt("5", 0).commit();
        HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
        assertEquals("Level 2: not solved", row(activity, 2));
        assertEquals("Level 3: 12 moves", row(activity, 3));
        assertEquals("Level 5: not solved", row(activity, 5));
        assertEquals("Level 8: not solved", row(activity, 8));
    }

    @Test
    public void clearAsksFirstAndYesClearsEveryLevel() {
        scores().edit().putInt("2", 3).putInt("8", 40).commit();
        ActivityController<HighScoresActivity> controller =
                Robolectric.buildActivity(HighScoresActivity.class).setup();
        HighScoresActivity activity = controller.get();

        clickClear(activity, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, scores().getInt("2", 0));
        assertEquals(40, scores().getInt("8", 0));

        clickClear(activity, AlertDialog.BUTTON_POSITIVE);
        // The rows are checked only after the window regains focus.
        controller.windowFocusChanged(true);
        for (int level = 2; level <= 8; level++) {
            // The -1 default means a level passes only if clear wrote an explicit 0 for it, not if
            // its key was removed.
            assertEquals(0, scores().getInt("" + level, -1));
            assertEquals("Level " + level + ": not solved", row(activity, level));
        }
    }
}
