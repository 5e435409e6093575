/*
 * Stops and releases the separate music player when video playback completes, but only if the
 * music panel is visible and the frame no longer reports the video as playing. Any exception is
 * printed and swallowed.
 */
package com.lorlatra.audiovideomixer.VideoTrim;

import android.media.MediaPlayer;
import android.view.View;

public class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final PlayerPreparer preparer;

    public CompletionListener(PlayerPreparer preparer) {
        this.preparer = preparer;
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        try {
            if (this.preparer.frame.musicDataLayout.getVisibility() == View.VISIBLE && !this.preparer.frame.isVideoPlaying()) {
                if (this.preparer.frame.musicPlayer != null) {
                    this.preparer.frame.musicPlayer.stop();
                    this.preparer.frame.musicPlayer.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
