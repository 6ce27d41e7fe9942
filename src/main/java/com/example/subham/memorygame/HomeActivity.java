/*
 * Start screen that offers levels 2 to 8 in a spinner and opens MainActivity with the chosen level
 * in the "level" extra. The level is also the side of the board, so level 5 gives a 5 by 5 board
 * with values 1 to 5.
 */
package com.example.subham.memorygame;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    Spinner levelSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        levelSelector = findViewById(R.id.levelSelectSpinner);
        List<String> spinnerArray =  new ArrayList<String>();
        // Same 2 to 8 range that HighScoresActivity lists and MainActivity stores scores under.
        for (int i = 2; i <= 8; i++) {
            spinnerArray.add("Level: " + i);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSelector.setAdapter(adapter);
        Button startGameButton = findViewById(R.id.startGameButton);
        startGameButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startGameButton) {
            // Spinner positions start at 0, so position 0 is level 2 and position 6 is level 8.
            int level = levelSelector.getSelectedItemPosition() + 2;
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("level", level);
            startActivity(i);
            Button startGameButton = findViewById(R.id.startGameButton);
            startGameButton.setOnClickListener(this);
        }
    }
}
