/*
 * Releases each MediaPlayer once it finishes playing, freeing its resources; a released player
 * cannot be started again.
 */
package com.elvovia.games;

import android.media.MediaPlayer;

class TwistySoundCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final TwistyChicks activity;

    TwistySoundCompletionListener(TwistyChicks activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
