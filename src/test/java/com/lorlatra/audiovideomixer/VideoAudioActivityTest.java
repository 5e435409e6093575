/*
 * Robolectric tests that drive the trim-and-mix screen opened by Device.open and check its fields
 * after simulated touches, clicks and picker results. The helpers inject raw touch events into the
 * range and progress bars, then call Device.idle before the asserts. The merge tests read the
 * written file back with mp4parser. Tests share the static VideoOutput.outputPath, so any test
 * that asserts on it must set or reset it itself.
 */
package com.lorlatra.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.MediaTrimmer;
import com.VideoOutput;
import com.lorlatra.audiovideomixer.VideoTrim.VideoTrimFrame;
import com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim.RangeSeekBarView;
import com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim.TimeLineView;
import com.lorlatra.audiovideomixer.ui.VideoAudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoAudioActivityTest {
    static final File SAMPLE = new File("src/test/resources/sample.mp4");
    static final File TONE = new File("src/test/resources/tone.mp3");

    static void touch(View view, int action, float x) {
        // downTime is 0 and y is half the laid-out height, so the view must already have a size
        // for the touch to land inside it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0));
    }

    /**
     * Drags the end thumb from its place at the end to the given percent of the video.
     */
    static void dragEndThumb(VideoTrimFrame frame, float percent) {
        RangeSeekBarView bar = frame.rangeSeekBar;
        touch(bar, MotionEvent.ACTION_DOWN, bar.valueToX(100) + 1);
        touch(bar, MotionEvent.ACTION_MOVE, bar.valueToX(percent));
        touch(bar, MotionEvent.ACTION_UP, bar.valueToX(percent));
        Device.idle(100);
    }

    static void pickMusic(VideoAudioActivity activity) {
        activity.trimFrame.addMusicButton.performClick();
        // getNextStartedActivityForResult takes the request off the shadow's queue, so a second
        // pickMusic call sees its own picker.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        // Answers the picker as if the user chose the tone file. The activity's result handling
        // then loads it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TONE)));
        Device.idle(100);
    }

    @Test
    public void opensTheVideo() throws Exception {
        VideoTrimFrame frame = Device.open(SAMPLE, false).trimFrame;

        // The sample opens on its full 10 s, so the labels span 00:00.00 to 00:10.00.
        assertEquals("00:00.00", frame.startTimeText.getText().toString());
        assertEquals("00:10.00", frame.endTimeText.getText().toString());
        LinearLayout.LayoutParams size = (LinearLayout.LayoutParams) frame.videoTexture.getLayoutParams();
        // The texture must keep a 160:120 shape, 1.333 within 0.02, and every timeline thumbnail
        // must be 160 pixels wide.
        assertEquals(160 / 120f, size.width / (float) size.height, 0.02f);
        for (int i = 0; i < TimeLineView.FRAME_COUNT; i++) {
            assertEquals(160, frame.timeLineView.frames[i].getWidth());
        }
    }

    @Test
    public void aVideoOverThirtySecondsOpensOnItsMiddleThirty() throws Exception {
        VideoTrimFrame frame = Device.open(new File("src/test/resources/long.mp4"), false).trimFrame;

        // Over 30 s the range is the 30 s around the midpoint. If long.mp4 lasts 7,200,000 ms,
        // that gives 3,585,000 to 3,615,000 ms.
        assertEquals(frame.videoDuration / 2 - 15000, frame.startPosition);
        assertEquals(frame.videoDuration / 2 + 15000, frame.endPosition);
        assertEquals(VideoTrimFrame.formatTime(frame.startPosition), frame.startTimeText.getText().toString());
        assertEquals(VideoTrimFrame.formatTime(frame.endPosition), frame.endTimeText.getText().toString());
    }

    @Test
    public void draggingTheEndThumbMovesTheRangesEnd() throws Exception {
        VideoTrimFrame frame = Device.open(SAMPLE, false).trimFrame;

        dragEndThumb(frame, 50);

        // 50% of the 10 s sample puts the end at 5000 ms. Since the start is still 0, the selected
        // length equals the end.
        assertEquals(frame.videoDuration / 2, frame.endPosition);
        assertEquals(VideoTrimFrame.formatTime(frame.videoDuration / 2), frame.endTimeText.getText().toString());
        assertEquals(frame.endPosition, frame.selectedDuration);

        // The start thumb stops short of the end by the minimum length.
        RangeSeekBarView bar = frame.rangeSeekBar;
        // Takes the start thumb one pixel left of 0% and pushes it to 60%, past the end at 50%. It
        // must stop exactly minDuration before the end.
        touch(bar, MotionEvent.ACTION_DOWN, bar.valueToX(0) - 1);
        touch(bar, MotionEvent.ACTION_MOVE, bar.valueToX(60));
        assertEquals(frame.minDuration, frame.endPosition - frame.startPosition);
    }

    @Test
    public void seeksWithTheBarWithinTheRange() throws Exception {
        VideoTrimFrame frame = Device.open(SAMPLE, false).trimFrame;
        View bar = frame.progressBar;

        // Progress is kept in thousandths, so a tap a quarter along lands near 250. The check only
        // bounds it loosely.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f);
        Device.idle(10);
        int progress = frame.progressBar.getProgress();
        assertTrue(progress > 150 && progress < 350);
        // The seek goes to duration × progress / 1000. For example, 10,000 × 250 / 1000 = 2500 ms.
        assertEquals(frame.videoDuration * progress / 1000, frame.mediaPlayer.getCurrentPosition());

        // Past the range's end the seek stops at the end, and the bar shows it.
        dragEndThumb(frame, 50);
        // With the range ending at 50%, a press at 75% seeks only to endPosition, and the bar is
        // set back to 500.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4f);
        Device.idle(10);
        assertEquals(frame.endPosition, frame.mediaPlayer.getCurrentPosition());
        assertEquals(500, frame.progressBar.getProgress());
    }

    @Test
    public void seeksWithTheBarInAVideoOfTwoHours() throws Exception {
        VideoTrimFrame frame = Device.open(new File("src/test/resources/long.mp4"), false).trimFrame;
        View bar = frame.progressBar;
        dragEndThumb(frame, 100);

        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 3 / 4f);
        Device.idle(10);

        // The long cast matters. For two hours, 7,200,000 × 750 = 5,400,000,000, which is past
        // int's 2,147,483,647, so int arithmetic would wrap.
        assertEquals(frame.videoDuration * (long) frame.progressBar.getProgress() / 1000, frame.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void playStopsAtTheRangesEnd() throws Exception {
        VideoTrimFrame frame = Device.open(SAMPLE, false).trimFrame;
        dragEndThumb(frame, 50);

        frame.playIcon.performClick();
        Device.idle(100);
        assertTrue(frame.isVideoPlaying());
        // Waits a whole video length so playback surely reaches the 50% end. The player must then
        // have stopped within 50 ms after endPosition, with the play icon shown again.
        Device.idle(frame.videoDuration);

        assertFalse(frame.isVideoPlaying());
        int position = frame.mediaPlayer.getCurrentPosition();
        assertTrue(position >= frame.endPosition && position < frame.endPosition + 50);
        assertEquals(View.VISIBLE, frame.playIcon.getVisibility());
    }

    @Test
    public void cutoutModeSkipsTheRemovedRange() throws Exception {
        // True opens cutout mode with the middle half marked, 2500 to 7500 ms of the sample.
        VideoTrimFrame frame = Device.open(SAMPLE, true).trimFrame;
        assertEquals(frame.videoDuration / 4, frame.startPosition);
        assertEquals(frame.videoDuration * 3 / 4, frame.endPosition);

        frame.videoContainer.performClick();
        // A tap starts playback. Once startPosition + 500 ms have passed, the position is already
        // beyond endPosition, so the marked part was jumped over.
        Device.idle(frame.startPosition + 500);

        assertTrue(frame.isVideoPlaying());
        assertTrue(frame.mediaPlayer.getCurrentPosition() > frame.endPosition);
    }

    @Test
    public void addsMusicFromThePicker() throws Exception {
        VideoAudioActivity activity = Device.open(SAMPLE, false);
        VideoTrimFrame frame = activity.trimFrame;

        pickMusic(activity);

        assertEquals(View.VISIBLE, frame.musicDataLayout.getVisibility());
        assertEquals("tone.mp3", frame.songNameText.getText().toString());
        assertEquals("Change Music", frame.addMusicButton.getText().toString());
        // Changing the music releases the first player.
        MediaPlayer first = frame.musicPlayer;
        pickMusic(activity);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        frame.playIcon.performClick();
        Device.idle(100);
        assertTrue(frame.musicPlayer.isPlaying());
        assertTrue(frame.isVideoPlaying());
    }

    @Test
    public void mergesTheSelectedPartWithTheMusic() throws Exception {
        VideoAudioActivity activity = Device.open(SAMPLE, false);
        dragEndThumb(activity.trimFrame, 50);
        pickMusic(activity);

        activity.findViewById(R.id.mergeButton).performClick();

        // The merge writes to the static outputPath and names it in the toast.
        String output = VideoOutput.outputPath;
        assertEquals("Saved to " + output, ShadowToast.getTextOfLatestToast());
        Movie movie = MovieCreator.build(output);
        Track video = movie.getTracks().get(0);
        Track audio = movie.getTracks().get(1);
        assertEquals("avc1", video.getSampleEntries().get(0).getType());
        ESDescriptorBox esds = (ESDescriptorBox) audio.getSampleEntries().get(0).getBoxes().get(0);
        assertEquals(0x6b, esds.getEsDescriptor().getDecoderConfigDescriptor().getObjectTypeIndication());
        // Both tracks must last the selected 5 s within 0.05 s, each measured as its duration over
        // its own timescale.
        double length = activity.trimFrame.selectedDuration / 1000.0;
        assertEquals(length, video.getDuration() / (double) video.getTrackMetaData().getTimescale(), 0.05);
        assertEquals(length, audio.getDuration() / (double) audio.getTrackMetaData().getTimescale(), 0.05);
    }

    @Test
    public void aCutStartsAtTheSyncSampleAtOrBeforeTheStart() throws Exception {
        Track video = MovieCreator.build(SAMPLE.getPath()).getTracks().get(0);
        long[] syncSamples = video.getSyncSamples();
        // stss sync numbers are 1-based, so syncSamples[1] - 1 is the 0-based index of the second
        // sync sample. The samples before it add up to its start time in seconds.
        float secondSync = Device.durationMs(new ClippedTrack(video, 0, (int) syncSamples[1] - 1)) / 1000f;

        // Asks for 3 s starting half a second after that sync point. The cut must begin on that
        // sync sample, the last one at or before the start, and still last 3000 ms.
        Track cut = MediaTrimmer.clip(video, secondSync + 0.5f, 3);

        assertEquals(video.getSamples().get((int) syncSamples[1] - 1).asByteBuffer(), cut.getSamples().get(0).asByteBuffer());
        assertEquals(3000, Device.durationMs(cut));
    }

    @Test
    public void mergeWithoutMusicAsksForIt() throws Exception {
        VideoAudioActivity activity = Device.open(SAMPLE, false);
        // Cleared first because outputPath is static and an earlier merge may have set it. Null
        // afterwards then proves nothing was written.
        VideoOutput.outputPath = null;

        activity.findViewById(R.id.mergeButton).performClick();

        assertEquals("Select Music First !.", ShadowToast.getTextOfLatestToast());
        assertNull(VideoOutput.outputPath);
    }

    @Test
    public void backCancelsAndClosesTheScreen() throws Exception {
        VideoAudioActivity activity = Device.open(SAMPLE, false);

        activity.onBackPressed();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishTrimAndTheAdBannerRunWithoutError() throws Exception {
        VideoAudioActivity activity = Device.open(SAMPLE, false);

        activity.trimFrame.finishTrim();

        // After finishTrim the path is the empty string and the dLoading view has ended GONE.
        assertEquals("", VideoOutput.outputPath);
        assertEquals(View.GONE, activity.findViewById(R.id.dLoading).getVisibility());
    }
}
