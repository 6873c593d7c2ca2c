package com.elvovia.games;

import android.media.MediaPlayer;

/**
 * Releases each player when its sound finishes, so a player serves one playback.
 */
class EngineSoundCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final Engine engine;

    EngineSoundCompletionListener(Engine enginevar) {
        engine = enginevar;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        mediaplayer.release();
    }
}
