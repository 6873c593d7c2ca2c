/*
 * Releases each MediaPlayer once it finishes playing, freeing its resources; a released player
 * cannot be used again.
 */
package com.elvovia.games;

import android.media.MediaPlayer;

class EngineSoundCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final Engine engine;

    EngineSoundCompletionListener(Engine engine) {
        this.engine = engine;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
    }
}
