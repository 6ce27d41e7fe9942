/*
 * Robolectric tests of the home screen. It has a level spinner whose positions 0 to 6 show "Level:
 * 2" to "Level: 8", and a start button that launches the game activity with the chosen level as an
 * int extra. Both tests reach the screen through the package's launch intent rather than by naming
 * a class.
 */
package com.example.subham.memorygame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts the app as the launcher does: the activity that the package's launch intent names. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry; its component's class name
        // is loaded and cast to an Activity subclass so Robolectric can build it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void openTheAppShowsLevelsTwoToEightAndStart() throws Exception {
        Activity home = launch();
        Spinner levels = home.findViewById(R.id.levelSelectSpinner);
        assertEquals(7, levels.getCount());
        for (int i = 0; i < 7; i++) {
            assertEquals("Level: " + (i + 2), levels.getItemAtPosition(i));
        }
        Button start = home.findViewById(R.id.startGameButton);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("Start Game", start.getText().toString());
    }

    @Test
    public void startPassesThePickedLevel() throws Exception {
        Activity home = launch();
        ((Spinner) home.findViewById(R.id.levelSelectSpinner)).setSelection(3);
        // Position 3 was selected just above, and it shows "Level: 5", since position i holds
        // level i + 2.
        home.findViewById(R.id.startGameButton).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds the level number itself, not the spinner position.
        assertEquals(5, started.getIntExtra("level", 0));
    }
}
