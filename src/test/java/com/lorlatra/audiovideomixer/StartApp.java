/*
 * Opens the chosen video on the Robolectric runtime through Device.open, then prints the trim
 * frame's start and end labels, its selected range in milliseconds against the full length, and
 * the chosen song with the music button's label.
 */
package com.lorlatra.audiovideomixer;

import android.view.View;

import com.lorlatra.audiovideomixer.VideoTrim.VideoTrimFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command: runs the app on the video named by -Dvideo (the sample by default) and
 * prints what its screen shows. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A relative path resolves against the working directory, so the default only works when
        // the run starts at the module root.
        File video = new File(System.getProperty("video", "src/test/resources/sample.mp4"));
        // false opens the ordinary trim mode; the tests open the cutout mode with true.
        VideoTrimFrame frame = Device.open(video, false).trimFrame;

        System.out.println("Video: " + video.getAbsolutePath());
        System.out.println("Start: " + frame.startTimeText.getText() + "   End: " + frame.endTimeText.getText());
        System.out.println("Range: " + frame.startPosition + " ms to " + frame.endPosition + " ms of " + frame.videoDuration + " ms");
        // The song label counts only while the music layout is visible.
        String song = frame.musicDataLayout.getVisibility() == View.VISIBLE ? frame.songNameText.getText().toString() : "no music";
        System.out.println("Song: " + song + "   [" + frame.addMusicButton.getText() + "]");
    }
}
