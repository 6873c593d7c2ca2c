/*
 * Toggles sound on click: when off it starts the background music, when on it stops the activity's
 * media player. It then flips soundEnabled, refreshes the button and stores the flag in the
 * MyGameSettings preferences.
 */
package com.elvovia.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SoundToggleListener implements android.view.View.OnClickListener {
    final TwistyChicks activity;

    SoundToggleListener(TwistyChicks activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.soundEnabled) {
            activity.startBackgroundMusic();
        } else {
            try {
                activity.mediaPlayer.stop();
            } catch (IllegalStateException illegalstateexception) {
                illegalstateexception.printStackTrace();
            }
        }
        SharedPreferences.Editor editor;
        // The flag is flipped after the music call, so that call tested the old value.
        if (!activity.soundEnabled) {
            activity.soundEnabled = true;
        } else {
            activity.soundEnabled = false;
        }
        activity.updateSoundButton();
        editor = activity.getSharedPreferences("MyGameSettings", Context.MODE_PRIVATE).edit();
        editor.putBoolean("soundEnabled", activity.soundEnabled);
        // commit writes the preferences synchronously before returning.
        editor.commit();
    }
}
