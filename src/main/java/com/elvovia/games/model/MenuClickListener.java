/*
 * Handles clicks on menu buttons. Each click first repaints the pressed layout with the blue
 * pressed background. It then acts on the view id: it returns to the menu, restarts the current
 * level, advances to and starts the next level, or tells the engine to start the game. Restart and
 * next both relaunch Engine with CLEAR_TOP, passing the level number and its personal score text
 * as string extras.
 */
package com.elvovia.games.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.elvovia.games.Engine;
import com.elvovia.games.twistychicks.R;

public class MenuClickListener implements View.OnClickListener {

    private Engine engine= null;
    private LevelProgress settings= null;

    public MenuClickListener(Engine engine, LevelProgress settings) {
        this.engine = engine;
        this.settings= settings;
    }

    private void handleButton(int btn) {

        // Sets result code 1 with an empty Intent for the activity that started the engine, then
        // closes the engine.
        if (btn == R.id.buttonMenu || btn == R.id.startGotoMenu) {
            Intent data = new Intent();
            engine.setResult(1, data);
            engine.finish();
        }
        else if (btn == R.id.buttonAgain) {

            // Restart the current level directly
            final int levelNr= Integer.parseInt(settings.getLevelId());
            final Intent intent = new Intent(engine, Engine.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("level", levelNr+"");
            intent.putExtra("personal_score", LevelProgress.getPersonalScoreText(levelNr)+"");
            engine.startActivityForResult(intent, 1);
        }
        else if (btn == R.id.buttonNext) {
            // The level is advanced before its id is read, so the intent carries the next level's
            // number.
            settings.advanceLevel();

            // Start next level directly
            final int levelNr= Integer.parseInt(settings.getLevelId());
            final Intent intent = new Intent(engine, Engine.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("level", levelNr+"");
            intent.putExtra("personal_score", LevelProgress.getPersonalScoreText(levelNr)+"");
            engine.startActivityForResult(intent, 1);
        }
        else if (btn == R.id.startStartGame) {
            engine.onTaskFinished();
        }
    }

    @Override
    public void onClick(View view) {
        int id= view.getId();

        // The cast expects each view using this listener to be a LinearLayout; any other view type
        // throws ClassCastException.
        LinearLayout button= (LinearLayout)view;
        Drawable blueButton= engine.getResources().getDrawable(R.drawable.background_blue_click);
        button.setBackgroundDrawable(blueButton);

        handleButton(id);
    }
}
