/*
 * Forwards every progress change of a seek bar, with whether the user made it, to
 * VideoTrimFrame.seekFromFraction for its frame. Touch start and touch stop do nothing.
 */
package com;

import android.widget.SeekBar;

import com.lorlatra.audiovideomixer.VideoTrim.VideoTrimFrame;

public class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final VideoTrimFrame frame;

    public ProgressChangeListener(VideoTrimFrame frame) {
        this.frame = frame;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        VideoTrimFrame.seekFromFraction(frame, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
