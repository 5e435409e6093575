/*
 * Starts a request for any audio content when the view is clicked. The request is started through
 * the stored context, which is cast to Activity, so it must be one. The pick comes back to that
 * activity's onActivityResult under REQUEST_MUSIC.
 */
package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorlatra.audiovideomixer.VideoTrim.VideoTrimFrame;

/**
 * Opens the system's picker for audio; the activity receives the picked file.
 */
public class AddMusicClickListener implements View.OnClickListener {
    /**
     * VideoAudioActivity.onActivityResult ignores any result whose request code differs from this
     * one.
     */
    public static final int REQUEST_MUSIC = 1;
    public final VideoTrimFrame frame;
    public final Context context;

    public AddMusicClickListener(VideoTrimFrame frame, Context context) {
        this.frame = frame;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_MUSIC);
    }
}
