package com.elvovia.games;

import android.media.MediaPlayer;

/**
 * Each player is released when playback completes, freeing it after one use.
 */
class TwistySoundCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final TwistyChicks activity;

    TwistySoundCompletionListener(TwistyChicks twistychickvar) {
        activity = twistychickvar;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        mediaplayer.release();
    }
}
