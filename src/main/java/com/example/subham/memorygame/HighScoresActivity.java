/*
 * Shows the stored best move count for each level from 2 to 8 and lets the user reset them all
 * after a Yes/No prompt. Scores live in the "highScores" preferences, keyed by the level number as
 * a string, and MainActivity writes them when a board is solved. setListView rebuilds the list
 * from those preferences on create and again on every window focus change, so the list updates
 * once the clear prompt closes.
 */
package com.example.subham.memorygame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class HighScoresActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_scores);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setListView();
        Button btnClearHighScores = findViewById(R.id.btnClearHighScores);
        btnClearHighScores.setOnClickListener(this);
    }

    public void setListView()
    {
        ListView highScoresListView = findViewById(R.id.highScoresList);

        ArrayList<String> highScores = new ArrayList<String>();
        for (int i = 2; i <= 8; i++) {
            String row;
            SharedPreferences prefs = getSharedPreferences("highScores", MODE_PRIVATE);
            int highScore = prefs.getInt("" + i, 0);
            // A stored 0 counts as unsolved, because clearHighScores writes 0 instead of removing
            // the key.
            if (highScore == 0 || !prefs.contains("" + i)) {
                row = "Level " + i + ": not solved";
            }
            else {
                row = "Level " + i + ": " + highScore + " moves";
            }
            highScores.add(row);
        }

        ArrayAdapter<String> highScoresAdapter = new ArrayAdapter<String>(this,
                R.layout.high_scores_row, highScores);
        highScoresListView.setAdapter(highScoresAdapter);
    }

    /**
     * Writes 0 rather than deleting, which setListView then shows as not solved; commit saves each
     * level synchronously.
     */
    public void clearHighScores()
    {
        for (int i = 2; i <= 8; i++) {
            SharedPreferences prefs = getSharedPreferences("highScores", MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("" + i, 0);
            editor.commit();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setListView();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnClearHighScores) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only Yes clears; the list refreshes through onWindowFocusChanged when the
                    // dialog goes away.
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            clearHighScores();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }
}
