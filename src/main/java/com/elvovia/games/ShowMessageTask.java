/*
 * On the UI thread, puts the timer task's text and color into the message view and plays the
 * pop-out animation on it.
 */
package com.elvovia.games;

import android.widget.TextView;

import com.elvovia.games.twistychicks.R;

class ShowMessageTask implements Runnable {
    final MessageTimerTask task;

    ShowMessageTask(MessageTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        TextView textview = (TextView) task.engine.findViewById(R.id.message);
        textview.setText(task.text);
        textview.setTextColor(task.color);
        task.engine.playPopOutAnimation(textview);
    }
}
