/*
 * A test helper that fakes the device's media stack for one video file. open reads the file's
 * video track with mp4parser and feeds its duration and blank frames to the metadata-reader
 * shadow. It then installs a media-info provider and a player-creation hook, launches
 * VideoAudioActivity and advances the main looper. The provider and the hook stay installed for
 * every later player and read tracks on demand. The static helpers derive length, width and height
 * from track metadata.
 */
package com.lorlatra.audiovideomixer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.MediaTrimmer;
import com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim.TimeLineView;
import com.lorlatra.audiovideomixer.ui.VideoAudioActivity;

import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

/**
 * Plays the device's part under Robolectric: its media player and metadata reader learn what a
 * device would of a file (length, frame size, frames), read from the file itself.
 */
public final class Device {

    /**
     * Starts the app on the video as a VIEW intent would, and lets the player get ready.
     */
    public static VideoAudioActivity open(File video, boolean cutoutMode) throws IOException {
        Uri uri = Uri.fromFile(video);
        // The track is read once and captured by the listeners below, so they use this video's
        // size for every player.
        final Track track = videoTrack(video.getPath());
        long durationMs = durationMs(track);
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        // Stored as decimal milliseconds, because TimeLineView parses the string with
        // Long.parseLong.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        // The shadow answers only the exact times given, so frames are given at the times that
        // the timeline asks for. They can't be decoded here: each is a blank frame of the video's size.
        for (int i = 0; i < TimeLineView.FRAME_COUNT; i++) {
            // Multiplied in the same order as in setVideo, so integer division gives the same
            // keys; 10,000 ms yields 0, then 1,250,000, and so on up to 8,750,000 µs.
            ShadowMediaMetadataRetriever.addFrame(source, durationMs * 1000 * i / TimeLineView.FRAME_COUNT,
                    Bitmap.createBitmap(width(track), height(track), Bitmap.Config.ARGB_8888));
        }
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // The DataSource keeps its string in a private field, which is read by reflection
                // and turned into a file path.
                String path = Uri.parse(ReflectionHelpers.getField(dataSource, "dataSource")).getPath();
                try {
                    // musicTrack always reads temp.mp3 in AppStorage.musicDir, so any .mp3 path is
                    // answered with that file's length.
                    Track played = path.endsWith(".mp3") ? MediaTrimmer.musicTrack() : videoTrack(path);
                    // The preparation delay is zero, so the player is ready as soon as the looper
                    // runs.
                    return new ShadowMediaPlayer.MediaInfo((int) durationMs(played), 0);
                } catch (IOException e) {
                    // The provider interface can't throw checked exceptions, so the failure is
                    // wrapped.
                    throw new UncheckedIOException(e);
                }
            }
        });
        // A new player has no data source yet; the music player is given the video's size too,
        // which nothing reads.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                ReflectionHelpers.setField(shadow, "videoWidth", width(track));
                ReflectionHelpers.setField(shadow, "videoHeight", height(track));
            }
        });

        // setup takes the activity through create, start and resume, so onCreate has already wired
        // trimFrame before the next line.
        VideoAudioActivity activity = Robolectric.buildActivity(VideoAudioActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        activity.trimFrame.setCutoutMode(cutoutMode);
        // Advances fake time on the main looper by 600 ms and runs everything posted within that
        // span.
        idle(600);
        return activity;
    }

    public static void idle(long millis) {
        // Runs every main-looper task that falls due within the given span of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Track videoTrack(String path) throws IOException {
        for (Track track : MovieCreator.build(path).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                return track;
            }
        }
        // A file with no video track fails here instead of yielding a zero length.
        throw new IOException("No video track in " + path);
    }

    static long durationMs(Track track) {
        long units = 0;
        for (long duration : track.getSampleDurations()) {
            units += duration;
        }
        // Sums the sample durations in timescale units and truncates to milliseconds. 300 samples
        // of 1001 at timescale 30000 give 300300 * 1000 / 30000 = 10010.
        return units * 1000 / track.getTrackMetaData().getTimescale();
    }

    static int width(Track track) {
        // The track metadata keeps width as a double; the cast drops any fraction.
        return (int) track.getTrackMetaData().getWidth();
    }

    static int height(Track track) {
        return (int) track.getTrackMetaData().getHeight();
    }
}
