/*
 * Builds a new MP4 from the video tracks of a source, each cut to the TrimState range. It can add
 * the picked MP3, cut from its beginning to the same length, and records the written path in
 * VideoOutput. start drives the work, clip turns seconds into sample indexes snapped back to a
 * sync sample, and musicTrack rebuilds the MP3 so that its samples carry an entry.
 * TrimState.startSeconds and durationSeconds must be set before start runs.
 */
package com;

import android.net.Uri;

import org.mp4parser.Container;
import org.mp4parser.boxes.iso14496.part14.ESDescriptorBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.WrappingTrack;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;
import org.mp4parser.muxer.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes the selected part of a video, with the picked music as its sound, to a new .mp4 in
 * AppStorage.musicDir.
 */
public final class MediaTrimmer {

    public static void start(String videoPath, boolean withMusic) {
        if (videoPath.isEmpty()) {
            return;
        }

        try {
            // Parsing turns a file URI into its plain path, which MovieCreator then reads.
            Movie source = MovieCreator.build(Uri.parse(videoPath).getPath());
            Movie movie = new Movie();
            for (Track track : source.getTracks()) {
                // Only video handlers are kept, so the source's own sound is dropped.
                if ("vide".equals(track.getHandler())) {
                    movie.addTrack(clip(track, TrimState.startSeconds, TrimState.durationSeconds));
                }
            }
            if (withMusic) {
                movie.addTrack(clip(musicTrack(), 0, TrimState.durationSeconds));
            }

            // The current time in the name gives each run a new file.
            File output = new File(AppStorage.musicDir, "mix_" + System.currentTimeMillis() + ".mp4");
            Container container = new DefaultMp4Builder().build(movie);
            try (FileOutputStream stream = new FileOutputStream(output)) {
                container.writeContainer(stream.getChannel());
            }
            // Reached only after a full write; on IOException, outputPath keeps its earlier value,
            // or null if there is none.
            VideoOutput.setOutputPath(output.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts length seconds from the sample that holds start, moved back to the sync sample at or
     * before it so that the first frames decode.
     */
    public static Track clip(Track track, float start, float length) {
        // The timescale is units per second; for example, 30000 with samples of 1001 units each.
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        int from = 0;
        long time = 0;
        // Skips the samples that end at or before start. At 2 s, start is 60000 units; 59 samples
        // end by 59059 and the next would end at 60060, so from is 59.
        while (from < durations.length && time + durations[from] <= start * timescale) {
            time += durations[from++];
        }

        // Sync samples are numbered from 1; null means every sample is one.
        long[] syncSamples = track.getSyncSamples();
        // The binary search needs the sync numbers in ascending order. With syncs 1, 31 and 61,
        // from steps back from 59 to 30; index 0 is kept whatever the list holds.
        while (syncSamples != null && from > 0 && Arrays.binarySearch(syncSamples, from + 1) < 0) {
            from--;
        }

        int to = from;
        // Counts samples until length is covered, rounding up. 5 s is 150000 units and 150 samples
        // reach 150150, so to is 180 and ClippedTrack takes samples 30 to 179. The clip keeps the
        // full length but begins at the sync sample, so it ends that much earlier.
        for (time = 0; to < durations.length && time < length * timescale; to++) {
            time += durations[to];
        }
        return new ClippedTrack(track, from, to);
    }

    /**
     * The picked music, AppStorage.musicDir/temp.mp3. MP3TrackImpl reads frames from the source's
     * position, so it starts past an ID3v2 tag; its esds data is left unread and its samples carry
     * no sample entry, so both are mended here.
     */
    public static Track musicTrack() throws IOException {
        // Always this file, whatever the caller picked.
        FileDataSourceImpl source = new FileDataSourceImpl(new File(AppStorage.musicDir, "temp.mp3"));
        ByteBuffer header = ByteBuffer.allocate(10);
        source.read(header);
        long tagSize = 0;
        // Size bytes 00 00 02 01 give (2 << 7) | 1 = 257, so the frames start at byte 267.
        if (header.get(0) == 'I' && header.get(1) == 'D' && header.get(2) == '3') {
            // The size is 28 bits, 7 in each byte, and leaves out the header and the footer.
            tagSize = 10 + ((header.get(6) & 0x7f) << 21 | (header.get(7) & 0x7f) << 14
                    | (header.get(8) & 0x7f) << 7 | (header.get(9) & 0x7f));
            if ((header.get(5) & 0x10) != 0) {
                tagSize += 10;
            }
        }
        // This is needed even without a tag: position 0 makes the parser re-read the ten header
        // bytes as audio.
        source.position(tagSize);

        MP3TrackImpl track = new MP3TrackImpl(source);
        // Every rebuilt sample shares this one entry; the next line's cast relies on the entry's
        // first child box being an ESDescriptorBox.
        SampleEntry entry = track.getSampleEntries().get(0);
        ((ESDescriptorBox) entry.getBoxes().get(0)).getData().rewind();
        final List<Sample> samples = new ArrayList<>();
        for (Sample sample : track.getSamples()) {
            // Each sample's bytes are taken here, so the whole file is read before the builder
            // runs.
            samples.add(new SampleImpl(sample.asByteBuffer(), entry));
        }
        // Every other track property comes from the MP3 track unchanged.
        return new WrappingTrack(track) {
            @Override
            public List<Sample> getSamples() {
                return samples;
            }
        };
    }
}
