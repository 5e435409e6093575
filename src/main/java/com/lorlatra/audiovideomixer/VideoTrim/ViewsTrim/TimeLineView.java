/*
 * Samples FRAME_COUNT still frames from a video and draws them in equal slices across the view's
 * width. setVideo reads the duration, fills the shared frame array, and then asks for a redraw.
 * onDraw scales each frame that is present into its slice and leaves empty slots blank.
 */
package com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

/**
 * Shows frames spread evenly over the video, side by side across its width.
 */
public class TimeLineView extends View {
    public static final int FRAME_COUNT = 8;
    public final Bitmap[] frames = new Bitmap[FRAME_COUNT];

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Frame i is the one nearest to i / FRAME_COUNT of the video; a frame that can't be read is
     * left empty.
     */
    public void setVideo(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            // The duration metadata is in milliseconds; times 1000 gives the microseconds that
            // getFrameAtTime takes. A missing value makes parseLong throw, and that is caught
            // below.
            long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            for (int i = 0; i < FRAME_COUNT; i++) {
                // For a 10,000 ms video, frame 3 is requested at 3,750,000 µs; the last frame is
                // taken at 7/8 of the video, not at its end.
                frames[i] = retriever.getFrameAtTime(durationUs * i / FRAME_COUNT, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            }
            retriever.release();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < FRAME_COUNT; i++) {
            if (frames[i] != null) {
                // Every edge comes from the same formula, so the slices abut with no gap. Width
                // 1000 gives slices of 125 px, and each bitmap is stretched to fill its slice.
                Rect place = new Rect(getWidth() * i / FRAME_COUNT, 0, getWidth() * (i + 1) / FRAME_COUNT, getHeight());
                canvas.drawBitmap(frames[i], null, place, null);
            }
        }
    }
}
