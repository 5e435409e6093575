/*
 * Builds the frame's video MediaPlayer and, once it is prepared, records the duration, sizes the
 * texture, loads the timeline and resets the trim range. VideoTrimFrame.prepareVideo posts run()
 * on a Handler, and run() creates the player and attaches the prepared and completion listeners.
 * With isInitial false, sizing and timeline loading wait for a one-shot global layout pass. With
 * isInitial true, they run at once against the texture's current surface.
 */
package com.lorlatra.audiovideomixer.VideoTrim;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.ViewTreeObserver;

public class PlayerPreparer implements Runnable {
    public final VideoTrimFrame frame;
    /**
     * Selects the immediate path in onPrepared; setVideoPath goes through prepareVideo(false), so
     * it takes the layout-listener path.
     */
    public final boolean isInitial;

    public PlayerPreparer(VideoTrimFrame frame, boolean isInitial) {
        this.frame = frame;
        this.isInitial = isInitial;
    }

    @Override
    public void run() {

        // MediaPlayer.create returns null when the URI cannot be opened, which leaves
        // frame.mediaPlayer null with no listeners attached.
        frame.mediaPlayer = MediaPlayer.create(frame.getContext(), Uri.parse(frame.videoPath));

        if (frame.mediaPlayer != null) {
            frame.mediaPlayer.setOnPreparedListener(new PreparedListener());
            frame.mediaPlayer.setOnCompletionListener(new CompletionListener(this));
        }
    }

    public class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Clears itself so this setup does not run again if the same player reports prepared
            // later.
            mp.setOnPreparedListener(null);
            frame.videoDuration = mp.getDuration();
            // End defaults to the full length; resetRange then narrows it when the video is at
            // least maxDuration long.
            frame.endPosition = frame.videoDuration;
            if (!isInitial) {
                // Size the video and load the timeline once the layout has been measured
                frame.videoLayout
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(new VideoLayoutListener());

                frame.videoLayout.requestLayout();
                if (frame.timeLineView != null) {
                    frame.timeLineView
                            .getViewTreeObserver()
                            .addOnGlobalLayoutListener(new TimeLineLayoutListener());

                    frame.timeLineView.requestLayout();
                }
            } else {

                SurfaceTexture texture = frame.videoTexture.getSurfaceTexture();
                if (texture != null) {
                    mp.setSurface(new Surface(texture));
                }
                frame.adjustVideoSize();
                if (frame.timeLineView != null) {
                    frame.timeLineView.setVideo(Uri.parse(frame.videoPath));
                }
            }

            VideoTrimFrame.resetRange(frame);
            frame.refreshPrepared();
            frame.isPlaying = false;
            // Registers the frame for surface callbacks only once; onSurfaceTextureAvailable then
            // attaches the player to the texture.
            if (frame.videoTexture.getSurfaceTextureListener() == null) {
                frame.videoTexture.setSurfaceTextureListener(frame);
            }

        }

        public class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

            @Override
            public void onGlobalLayout() {

                // Removed first so sizing happens on one layout pass only, not on every later
                // relayout.
                frame.videoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                frame.adjustVideoSize();
            }
        }

        public class TimeLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

            @Override
            public void onGlobalLayout() {

                // Same one-shot pattern: the timeline loads thumbnails only after it has been
                // measured.
                frame.timeLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                frame.timeLineView.setVideo(Uri.parse(frame.videoPath));
            }
        }
    }
}
