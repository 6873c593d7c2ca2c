package com.elvovia.games;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvovia.games.model.LevelProgress;
import com.elvovia.games.twistychicks.R;

class ShowEndScreenTask implements Runnable {
    final EndScreenTimerTask task;

    ShowEndScreenTask(EndScreenTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Engine engine = task.engine;
        engine.game.getRatingText();
        engine.game.isFinished();
        // The stored best is read before recordResult saves this run, so the comparison below uses
        // the previous best.
        long l2 = LevelProgress.getPersonalScore();
        engine.game.recordResult(engine.levelScore, engine.bonusPoints);
        RelativeLayout relativelayout = (RelativeLayout) engine.findViewById(R.id.endScreen);
        TextView textview = (TextView) relativelayout.findViewById(R.id.textHighestScore);
        TextView textview1 = (TextView) relativelayout.findViewById(R.id.textView3);
        ImageView imageview1 = (ImageView) relativelayout.findViewById(R.id.awardGold1);
        ImageView imageview2 = (ImageView) relativelayout.findViewById(R.id.awardSilver1);
        ImageView imageview3 = (ImageView) relativelayout.findViewById(R.id.awardBronze1);
        // All medals are hidden first. Rating "0" shows gold, "1" silver and "2" bronze; any other
        // value shows none.
        imageview1.setVisibility(View.INVISIBLE);
        imageview2.setVisibility(View.INVISIBLE);
        imageview3.setVisibility(View.INVISIBLE);
        if (engine.game.getRatingText().equals("0")) {
            imageview1.setVisibility(View.VISIBLE);
        } else if (engine.game.getRatingText().equals("1")) {
            imageview2.setVisibility(View.VISIBLE);
        } else if (engine.game.getRatingText().equals("2")) {
            imageview3.setVisibility(View.VISIBLE);
        }
        // A score equal to the previous best counts as a new personal best.
        if (l2 > engine.levelScore) {
            TextView textview2 = textview1;
            StringBuilder stringbuilder = (new StringBuilder()).append("Score: ").append(engine.levelScore).append("\nPersonal best: ");
            textview2.setText(stringbuilder.append(LevelProgress.getPersonalScore()).toString());
        } else {
            textview1.setText((new StringBuilder()).append("Score: ").append(engine.levelScore).append("\nNew personal best! ").toString());
        }
        LinearLayout linearlayout = (LinearLayout) engine.findViewById(R.id.buttonNext);
        if (engine.game.isFinished()) {
            textview.setText("Yeah! Well done!");
            linearlayout.setVisibility(View.VISIBLE);
            engine.playSound(R.raw.chickens_barn);
        } else {
            textview.setText("Oi! Try again?");
            linearlayout.setVisibility(View.INVISIBLE);
            engine.playSound(R.raw.c_error_short);
        }
        // Finishing the last level opens FinalLevelCompleted with Next hidden. Otherwise an ad may
        // be shown.
        if (engine.game.isLastLevel() && engine.game.isFinished()) {
            linearlayout.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(engine, FinalLevelCompleted.class);
            engine.startActivity(intent);
        } else {
            engine.showAdIfReady();
        }
        ((RelativeLayout) engine.findViewById(R.id.endScreen)).setVisibility(View.VISIBLE);
    }
}
