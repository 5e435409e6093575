/*
 * Hosts a video trimming view: a TextureView shows a MediaPlayer, a range seek bar picks start and
 * end positions in milliseconds, and a progress seek bar tracks playback on a 0 to 1000 scale.
 * setVideoPath calls prepareVideo, which releases the old player and posts a PlayerPreparer whose
 * callbacks set videoDuration and call resetRange. While playing, FrameHandler polls about every
 * 15 ms, and onPlayProgress either stops at endPosition or, in cutout mode, jumps over the
 * selected span. When the music panel is visible, a separate music player plays beside a muted
 * video, and startMusicMerge hands the chosen span to TrimState.
 */
package com.lorlatra.audiovideomixer.VideoTrim;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.AddMusicClickListener;
import com.AppStorage;
import com.LoadingListener;
import com.MediaTrimmer;
import com.PrepareListener;
import com.ProgressChangeListener;
import com.RangeListener;
import com.ThumbListener;
import com.TrimListener;
import com.TrimState;
import com.VideoOutput;
import com.lorlatra.audiovideomixer.R;
import com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim.RangeSeekBarView;
import com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim.TimeLineView;
import com.lorlatra.audiovideomixer.Views.CustomAdMobBanner;
import com.lorlatra.audiovideomixer.ui.VideoAudioActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Timer;

public class VideoTrimFrame extends FrameLayout implements TextureView.SurfaceTextureListener {
    public SeekBar progressBar;
    public TextureView videoTexture;
    public TimeLineView timeLineView;
    public RangeSeekBarView rangeSeekBar;
    public List<ThumbListener> thumbListeners;
    public LinearLayout videoContainer;
    public  String videoPath;
    public MediaPlayer mediaPlayer;
    public MediaPlayer musicPlayer;
    public RelativeLayout videoLayout;
    public LinearLayout musicFunctionLayout;
    public ImageView playIcon;
    public LinearLayout musicDataLayout;
    public Button addMusicButton;
    public TextView startTimeText, endTimeText, songNameText;
    public TrimListener trimListener;
    public PrepareListener prepareListener;
    /**
     * Longest initial selection in milliseconds, set from seconds by setMaxDuration; while it is
     * 0, resetRange collapses the range to the middle of the video.
     */
    public int maxDuration;
    /**
     * Fixed selection length in seconds used by adjustRangeByDuration; 0 or less leaves both
     * thumbs free.
     */
    public float segmentSeconds = 0;
    /**
     * Smallest allowed gap in milliseconds between start and end, enforced only outside cutout
     * mode when a thumb is dragged.
     */
    public int minDuration = 1;
    /**
     * When true, the span between startPosition and endPosition is cut out instead of kept, so
     * playback and seeking skip over it.
     */
    public boolean cutoutMode = false;
    public int videoDuration = 0;
    /**
     * Length that remains after trimming: end minus start, or in cutout mode the video length
     * minus the cut span.
     */
    public int selectedDuration = 0;
    public int startPosition = 0;
    public int endPosition = 0;
    /**
     * Last position passed to seekTo, recorded even when there is no player.
     */
    public int seekPosition = 0;
    /**
     * Set by play and cleared by pause and release; isVideoPlaying also requires the player itself
     * to report playing.
     */
    public boolean isPlaying = false;
    public boolean wasPlaying = false;
    public final FrameHandler handler = new FrameHandler(this);
    /**
     * Set while a cutout jump to endPosition is pending, so polls that still see a position inside
     * the span do not seek again.
     */
    public boolean isSkipping = false;

    /**
     * Handles one progress poll with the player position in ms. Outside cutout mode, reaching
     * endPosition stops polling, pauses and shows the play icon, returning before the bar moves.
     * In cutout mode with start 2000 and end 5000, a poll at 2100 sets isSkipping and seeks to
     * 5000. The flag clears on the first poll above 5000.
     */
    public static void onPlayProgress(VideoTrimFrame frame, int position) {
        if (frame.videoTexture != null) {
            if (frame.cutoutMode) {
                // In cutout mode the selected range is skipped during playback
                if (position > frame.startPosition && position < frame.endPosition && !frame.isSkipping) {
                    frame.isSkipping = true;
                    frame.seekToPosition(frame.endPosition);
                }
                if (frame.isSkipping && position > frame.endPosition) {
                    frame.isSkipping = false;
                }
            } else if (position >= frame.endPosition) {
                frame.handler.removeMessages(FrameHandler.SHOW_PROGRESS);
                frame.pausePlayback();
                frame.playIcon.setVisibility(View.VISIBLE);
                return;
            }

            if (frame.progressBar != null) {
                frame.setProgressBarPosition(position);
            }
        }
    }

    /**
     * Sets the first selection after preparation. A video at least maxDuration long gets a centred
     * maxDuration window: 10000 ms with maxDuration 4000 gives start 3000 and end 7000, with
     * thumbs at 30 and 70 percent. A shorter video keeps its range, and end is filled in with the
     * total if it is still unset.
     */
    public static void resetRange(VideoTrimFrame frame) {
        int total = frame.videoDuration;
        if (total >= frame.maxDuration) {
            int half = total / 2;
            int offset = frame.maxDuration / 2;
            frame.startPosition = half - offset;
            frame.endPosition = half + offset;
            if (frame.rangeSeekBar != null) {
                frame.rangeSeekBar.setThumbValue(0, (frame.startPosition * 100) / total);
                frame.rangeSeekBar.setThumbValue(1, (frame.endPosition * 100) / frame.videoDuration);
            }
        } else if (frame.endPosition <= 0) {
            frame.endPosition = total;
        }

        // Cutout mode ignores the centred window and puts the thumbs at 25 and 75 percent. It runs
        // them through onThumbMoved so that positions, labels and selectedDuration match, then
        // starts from the beginning.
        if (frame.cutoutMode) {
            if (frame.rangeSeekBar != null) {
                frame.rangeSeekBar.setThumbValue(0, 25.0f);
                frame.rangeSeekBar.setThumbValue(1, 75.0f);
            }
            frame.onThumbMoved(0, 25.0f);
            frame.onThumbMoved(1, 75.0f);
            frame.setProgressBarPosition(0);
            frame.seekToPosition(0);
        } else {
            frame.setProgressBarPosition(frame.startPosition);
            frame.seekToPosition(frame.startPosition);
        }

        // In cutout mode, onThumbMoved has already set selectedDuration to the remaining length.
        if (!frame.cutoutMode) {
            frame.selectedDuration = frame.endPosition - frame.startPosition;
        }
        if (frame.rangeSeekBar != null) {
            frame.rangeSeekBar.refreshThumbs();
        }
    }

    /**
     * Shared by the play icon and the video container click handlers.
     */
    public static void togglePlayback(VideoTrimFrame frame) {
        if (frame.isVideoPlaying()) {
            frame.pausePlayback();
        } else {
            frame.playFromRange();
        }
    }

    public VideoTrimFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds the child views and wires their listeners, then lines up the
     * progress bar and timeline with the range thumbs. cutoutMode still holds false here, so the
     * music panel is collapsed only by a later setCutoutMode call.
     */
    public VideoTrimFrame(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        new Timer();
        LayoutInflater.from(context).inflate(R.layout.view_videocuttertime, this, true);
        progressBar = findViewById(R.id.trimHandlerTop);
        rangeSeekBar = findViewById(R.id.timeLineBar);
        videoTexture = findViewById(R.id.video_loader);
        playIcon = findViewById(R.id.icon_video_play);
        timeLineView = findViewById(R.id.timeLineView);
        startTimeText = findViewById(R.id.textTimeTrimStart);
        endTimeText = findViewById(R.id.textTimeTrimEnd);
        musicFunctionLayout = findViewById(R.id.dMusicFunction);
        videoLayout = findViewById(R.id.videoLayout);
        videoContainer = findViewById(R.id.videoContainer);
        musicDataLayout = findViewById(R.id.ddMusicData);
        songNameText = findViewById(R.id.tv_songname);
        addMusicButton = findViewById(R.id.ddAddMusic);
        addMusicButton.setOnClickListener(new AddMusicClickListener(this, context));

        if (cutoutMode) {
            FrameLayout.LayoutParams params = (LayoutParams) musicFunctionLayout.getLayoutParams();
            params.height = 0;
            musicFunctionLayout.setLayoutParams(params);
        }

        if (rangeSeekBar != null) {
            rangeSeekBar.setCutoutMode(cutoutMode);
        }

        thumbListeners = new ArrayList<>();
        thumbListeners.add(new FrameThumbListener());

        if (videoContainer != null) {
            videoContainer.setClickable(true);
            videoContainer.setOnClickListener(new ContainerClickListener());
        }

        if (playIcon != null) {
            playIcon.setOnClickListener(new PlayClickListener());
        }

        if (rangeSeekBar != null) {
            rangeSeekBar.addRangeListener(new RangeChangeListener());
        }

        progressBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));

        // Holds the width of the first range thumb, or 0 when there is no range bar.
        int left = 0;
        if (rangeSeekBar != null) {
            left = rangeSeekBar.getThumbs().get(0).width;
        }

        // Align the progress bar and the timeline with the range thumbs
        int width = progressBar.getThumb().getMinimumWidth();
        RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        // The progress bar gets the timeline's side margins reduced by the width of its own thumb.
        barParams.setMargins(left - width, 0, left - width, 0);
        progressBar.setLayoutParams(barParams);

        RelativeLayout.LayoutParams timelineParams = (RelativeLayout.LayoutParams) timeLineView.getLayoutParams();
        timelineParams.setMargins(left, 0, left, 0);
        timeLineView.setLayoutParams(timelineParams);

        // The ad banner shows and hides the loading overlay through these callbacks.
        CustomAdMobBanner ad = findViewById(R.id.dAdLoadContent);
        ad.setLoading(new LoadingListener() {
            @Override
            public void showLoading() {
                VideoTrimFrame.this.findViewById(R.id.dLoading).setVisibility(View.VISIBLE);
            }

            @Override
            public void hideLoading() {
                VideoTrimFrame.this.findViewById(R.id.dLoading).setVisibility(View.GONE);
            }
        });
    }

    public static int getStartPosition(VideoTrimFrame frame) {
        return frame.startPosition;
    }

    /**
     * Formats milliseconds as mm:ss.hh, or h:mm:ss.hh from one hour up; 83450 gives 01:23.45 and
     * 3723010 gives 1:02:03.01.
     */
    public static String formatTime(int millis) {
        int totalSeconds = millis / 1000;
        int hundredths = millis % 1000 / 10;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        Formatter formatter = new Formatter();
        return hours > 0
                ? formatter.format("%d:%02d:%02d.%02d", hours, minutes, seconds, hundredths).toString()
                : formatter.format("%02d:%02d.%02d", minutes, seconds, hundredths).toString();
    }

    /**
     * Static forwarder that the range listener uses to reach onThumbMoved.
     */
    public static void setThumbPosition(VideoTrimFrame frame, int index, float value) {
        frame.onThumbMoved(index, value);
    }

    public static void seekFromFraction(VideoTrimFrame frame, int progress, boolean fromUser) {
        frame.seekFromSeekBar(progress, fromUser);
    }

    public static void notifyListeners(VideoTrimFrame frame, boolean polling) {
        frame.notifyPosition(polling);
    }

    public static int getEndPosition(VideoTrimFrame frame) {
        return frame.endPosition;
    }

    /**
     * Reads the player position and passes it to onPlayProgress, doing nothing until a duration is
     * known and a player exists. With polling true it runs once per entry in thumbListeners, and
     * the constructor adds exactly one entry. With polling false it runs only when there are more
     * than two entries.
     */
    public final void notifyPosition(boolean polling) {
        if (videoDuration == 0 || mediaPlayer == null) {
            return;
        }

        int position = mediaPlayer.getCurrentPosition();

        if (polling) {
            for (ThumbListener listener : thumbListeners) {
                onPlayProgress(this, position);
            }
        } else if (thumbListeners.size() > 2) {
            onPlayProgress(this, position);
        }
    }

    /**
     * Converts ms to the 0 to 1000 bar scale: 2500 ms of a 10000 ms video gives 250. The long
     * multiply keeps large positions from overflowing, and the zero check skips the call before a
     * duration is known. The update goes through runOnUiThread, so the context must be an
     * Activity.
     */
    private void setProgressBarPosition(int position) {
        if (videoDuration > 0) {
            final long scaled = (position * 1000L) / videoDuration;
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoTrimFrame.this.progressBar.setProgress((int) scaled);
                }
            });
        }
    }

    /**
     * Detaches the surface and display before reset and release. Afterwards mediaPlayer is null,
     * and play needs a new prepareVideo before it can run.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.setSurface(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        isPlaying = false;
    }

    public void finishTrim() {
        MediaTrimmer.start("", true);
        VideoOutput.setOutputPath("");
    }

    /**
     * Stops the player rather than pausing it, so the player must be prepared again before it can
     * play.
     */
    public void cancelTrim() {
        if (isVideoPlaying()) {
            mediaPlayer.stop();
        }

        if (trimListener != null) {
            trimListener.onCancelled();
        }
    }

    /**
     * True only when the flag and the player agree, so a player that reached its own end reads as
     * not playing even while isPlaying is still set.
     */
    public boolean isVideoPlaying() {
        return mediaPlayer != null && isPlaying && mediaPlayer.isPlaying();
    }

    /**
     * Pauses the video, and also the music when the music panel is visible, muting the video in
     * that case. It shows the play icon and clears isPlaying even when nothing was playing.
     * Exceptions on the music path are swallowed.
     */
    public void pausePlayback() {
        if (videoTexture == null || mediaPlayer == null) {
            return;
        }

        Log.i("PlaybackSpeed", "Pause");
        if (isVideoPlaying()) {
            mediaPlayer.pause();
            handler.removeMessages(FrameHandler.SHOW_PROGRESS);
            if (musicDataLayout.getVisibility() == View.VISIBLE) {
                try {
                    musicPlayer.pause();
                    mediaPlayer.setVolume(0.0f, 0.0f);
                    mediaPlayer.pause();
                } catch (Exception e) {
                }
            } else {
                mediaPlayer.pause();
            }
        }

        showPlayIcon();
        isPlaying = false;
    }

    /**
     * Starts from the current position with no range checks; playFromRange does those first.
     * Posting SHOW_PROGRESS starts the poll, which FrameHandler keeps repeating while the video
     * plays.
     */
    @SuppressLint({"WrongConstant"})
    public void play() {
        Log.i("PlaybackSpeed", "Play");
        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }

        videoTexture.setVisibility(View.VISIBLE);
        videoTexture.setBackground(null);

        // With music selected the video plays muted alongside the music player
        if (musicDataLayout.getVisibility() == View.VISIBLE) {
            try {
                if (musicPlayer != null) {
                    musicPlayer.start();
                }
                mediaPlayer.setVolume(0.0f, 0.0f);
                mediaPlayer.start();
            } catch (Exception e) {
            }
        } else {
            mediaPlayer.start();
        }

        hidePlayIcon();
        if (progressBar != null) {
            handler.sendEmptyMessage(FrameHandler.SHOW_PROGRESS);
        }

        isPlaying = true;
    }

    /**
     * Fades the icon in over 500 ms.
     */
    @SuppressLint({"WrongConstant"})
    public void showPlayIcon() {
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);

            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            playIcon.startAnimation(animation);
        }
    }

    @SuppressLint({"WrongConstant"})
    public void hidePlayIcon() {
        if (playIcon != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            playIcon.startAnimation(animation);
            playIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves to a valid start and calls play only after the seek completes, through a listener that
     * removes itself. Outside cutout mode, a position before start or within 1% of end restarts at
     * startPosition: with end 8000, anything from 7920 on counts as finished. In cutout mode, a
     * position within 1% of the video end restarts at 0, and a position inside the cut span jumps
     * to endPosition.
     */
    public void playFromRange() {
        if (videoTexture == null || mediaPlayer == null) {
            return;
        }

        int position = mediaPlayer.getCurrentPosition();

        if (cutoutMode) {
            if (position > videoDuration * 0.99) {
                seekTo(0, new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        player.setOnSeekCompleteListener(null);
                        VideoTrimFrame.this.play();
                    }
                });
                return;
            }

            if (position > startPosition && position < endPosition) {
                seekTo(endPosition, new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        player.setOnSeekCompleteListener(null);
                        VideoTrimFrame.this.play();
                    }
                });
                return;
            }
        } else {
            if (position < startPosition) {
                seekTo(startPosition, new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        player.setOnSeekCompleteListener(null);
                        VideoTrimFrame.this.play();
                    }
                });
                return;
            }

            if (position >= endPosition * 0.99) {
                seekTo(startPosition, new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        player.setOnSeekCompleteListener(null);
                        VideoTrimFrame.this.play();
                    }
                });
                return;
            }
        }

        play();
    }

    /**
     * The listener is attached after the seek is issued, and a null listener keeps whatever
     * listener is already set.
     */
    public void seekTo(int position, MediaPlayer.OnSeekCompleteListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            if (listener != null) {
                mediaPlayer.setOnSeekCompleteListener(listener);
            }
        }
        seekPosition = position;
    }

    public void pauseMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void seekToPosition(int position) {
        seekTo(position, null);
    }

    /**
     * Pauses playback, reads the video duration from metadata, widens a selection shorter than one
     * second and stores the span in TrimState before the audio step. For example, a 3000 to 3400
     * selection in a 10000 ms video is 400 ms long and has 6600 ms after it, which exceeds 600, so
     * end becomes 4000. When neither side has enough room, the selection stays short.
     */
    public void startMusicMerge() {
        playIcon.setVisibility(View.VISIBLE);
        pausePlayback();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), Uri.parse(videoPath));
        long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        File sourceFile = new File(Uri.parse(videoPath).getPath());

        // Extend the selection to at least one second
        if (selectedDuration < 1000) {
            if (duration - endPosition > 1000 - selectedDuration) {
                endPosition += 1000 - selectedDuration;
            } else if (startPosition > 1000 - selectedDuration) {
                startPosition -= 1000 - selectedDuration;
            }
        }

        float startSeconds = startPosition / 1000.0f;
        float endSeconds = endPosition / 1000.0f;
        float lengthSeconds = endSeconds - startSeconds;

        System.out.println("DD->" + startSeconds);
        System.out.println("DD->" + endSeconds);
        System.out.println("DD->" + lengthSeconds);

        // Start and length are stored in seconds, and the length is also stored in milliseconds.
        TrimState.startSeconds = startSeconds;
        TrimState.durationSeconds = lengthSeconds;
        TrimState.lengthMs = (endPosition - startPosition);

        // The audio step starts only when music has been chosen; otherwise a toast asks for it.
        if (musicDataLayout.getVisibility() == View.VISIBLE) {
            trimListener = new VideoAudioActivity();
            trimListener.onTrimStarted(getContext(), videoPath);
            if (trimListener != null) {
                System.out.println("DD");
            }
        } else {
            Toast.makeText(getContext(), "Select Music First !.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the music panel and builds a new music player from temp.mp3 in AppStorage.musicDir,
     * releasing any previous one first. MediaPlayer.create returns null if the file cannot be
     * opened, and play checks for that before starting music.
     */
    public void setMusicLayout(File musicFile) {
        musicDataLayout.setVisibility(View.VISIBLE);
        songNameText.setText(TrimState.songName);
        addMusicButton.setText("Change Music");
        String path = AppStorage.musicDir.getAbsolutePath() + "/temp.mp3";
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        musicPlayer = MediaPlayer.create(getContext(), Uri.parse(path));

        try {
            if (musicPlayer != null) {
                musicPlayer.prepare();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the current player and posts a PlayerPreparer 500 ms later on a Handler for the
     * calling thread's looper; force becomes its isInitial flag. Nothing happens until both the
     * texture and the video layout are bound.
     */
    public void prepareVideo(boolean force) {
        if (videoTexture == null || videoLayout == null) {
            return;
        }

        wasPlaying = false;
        releasePlayer();
        isPlaying = false;
        new Handler().postDelayed(new PlayerPreparer(this, force), 500);
    }

    /**
     * Runs after each prepare, refreshing the time labels before notifying prepareListener.
     */
    public void refreshPrepared() {
        updateTimeLabels();
        if (prepareListener != null) {
            prepareListener.onReady();
        }
    }

    public final void updateTimeLabels() {
        startTimeText.setText(formatTime(startPosition));
        endTimeText.setText(formatTime(endPosition));
    }

    /**
     * Fits the texture inside the measured video layout while keeping the video's aspect ratio. A
     * 1920 by 1080 video (ratio 1.78) in a 1000 by 800 layout (ratio 1.25) is the wider of the
     * two, so it gets 1000 by 562. A portrait video always takes the full layout height. It needs
     * measured sizes, so PlayerPreparer calls it from a layout listener.
     */
    public void adjustVideoSize() {
        if (videoTexture == null || mediaPlayer == null) {
            return;
        }

        float layoutWidth = videoLayout.getMeasuredWidth();
        float layoutHeight = videoLayout.getMeasuredHeight();
        float layoutRatio = layoutWidth / layoutHeight;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoTexture.getLayoutParams();
        float videoRatio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();

        if (videoRatio >= 1.0f) {
            if (videoRatio > layoutRatio) {
                params.width = (int) layoutWidth;
                params.height = (int) (layoutWidth / videoRatio);
            } else {
                params.width = (int) (layoutHeight * videoRatio);
                params.height = (int) layoutHeight;
            }
        } else {
            params.width = (int) (layoutHeight * videoRatio);
            params.height = (int) layoutHeight;
        }

        videoTexture.setLayoutParams(params);
        videoLayout.requestLayout();
    }

    /**
     * Maps the 0 to 1000 bar value back to ms and clamps it. Outside cutout mode it is held inside
     * the selection; in cutout mode it is pushed out of the cut span to its end. Progress 500 of a
     * 10000 ms video is 5000 ms, and with a 6000 to 9000 range it becomes 6000 and the bar snaps
     * back. Changes with fromUser false are ignored, so setProgressBarPosition does not feed back
     * here.
     */
    public final void seekFromSeekBar(int progress, boolean fromUser) {
        if (fromUser) {
            int seekTo = (int) (videoDuration * (long) progress / 1000L);

            if (cutoutMode) {
                if (seekTo > startPosition && seekTo < endPosition) {
                    setProgressBarPosition(endPosition);
                    seekTo = endPosition;
                }
            } else if (seekTo < startPosition) {
                setProgressBarPosition(startPosition);
                seekTo = startPosition;
            } else if (seekTo > endPosition) {
                setProgressBarPosition(endPosition);
                seekTo = endPosition;
            }

            seekToPosition(seekTo);
        }
    }

    /**
     * Converts a thumb percentage to ms, applies limits, stores the position, seeks the preview
     * there and reapplies any fixed segment length. Outside cutout mode, start stays at least
     * minDuration before end, and end at least minDuration after start. With end 5000 and
     * minDuration 1000, dragging start to 4500 sets it to 4000 and moves the thumb to match.
     * Finally it refreshes the progress bar, labels and selectedDuration.
     */
    public final void onThumbMoved(int index, float value) {
        int position;
        if (index == 0) {
            position = (int) (videoDuration * value / 100.0f);
            if (cutoutMode) {
                seekToPosition(0);
                if (position < 500) {
                    value = 50000 / videoDuration;
                    if (rangeSeekBar != null) {
                        rangeSeekBar.setThumbValue(0, value);
                    }
                }
            } else if (endPosition - position < minDuration) {
                position = endPosition - minDuration;
                value = (endPosition - minDuration) * 100L / videoDuration;
                if (rangeSeekBar != null) {
                    rangeSeekBar.setThumbValue(0, value);
                }
            }

            startPosition = position;
            seekToPosition(startPosition);
            adjustRangeByDuration(0);
        } else if (index == 1) {
            position = (int) (videoDuration * value / 100.0f);
            if (cutoutMode) {
                // In cutout mode, an end thumb closer than 500 ms to the video end is moved back
                // on the bar to 500 ms before the end: 95 percent for a 10000 ms video.
                if (videoDuration - position < 500) {
                    value = (videoDuration - 500) * 100L / videoDuration;
                    if (rangeSeekBar != null) {
                        rangeSeekBar.setThumbValue(1, value);
                    }
                }
            } else if (position - startPosition < minDuration) {
                position = startPosition + minDuration;
                value = (startPosition + minDuration) * 100L / videoDuration;
                if (rangeSeekBar != null) {
                    rangeSeekBar.setThumbValue(1, value);
                }
            }

            endPosition = position;
            seekToPosition(endPosition);
            adjustRangeByDuration(1);
        }

        if (cutoutMode) {
            setProgressBarPosition(0);
        } else {
            setProgressBarPosition(startPosition);
        }

        updateTimeLabels();
        // Cutting 2500 to 7500 out of a 10000 ms video leaves 5000.
        if (cutoutMode) {
            selectedDuration = videoDuration - (endPosition - startPosition);
        } else {
            selectedDuration = endPosition - startPosition;
        }
    }

    // Keeps the selection at a fixed length when a segment length is set
    public final void adjustRangeByDuration(int index) {
        // Index 0 moves the end to follow the start; any other index moves the start to follow the
        // end, clamped at 0. With a 3 s segment in a 10000 ms video, start 2000 gives end 5000. If
        // start plus the segment passes the end, as with start 8000, the window is pinned to 7000
        // to 10000. A segment at least as long as the video selects all of it.
        if (segmentSeconds <= 0) {
            return;
        }

        int duration = (int) (segmentSeconds * 1000.0f);
        if (duration >= videoDuration) {
            startPosition = 0;
            endPosition = videoDuration;
            if (rangeSeekBar == null) {
                return;
            }

            rangeSeekBar.setThumbValue(0, (startPosition * 100) / videoDuration);
            rangeSeekBar.setThumbValue(1, (endPosition * 100) / videoDuration);
            return;
        }

        if (startPosition + duration <= videoDuration) {
            if (index == 0) {
                endPosition = startPosition + duration;
                if (rangeSeekBar != null) {
                    rangeSeekBar.setThumbValue(1, (endPosition * 100) / videoDuration);
                }
            } else {
                startPosition = endPosition - duration;
                if (startPosition < 0) {
                    startPosition = 0;
                    endPosition = duration;
                    if (rangeSeekBar != null) {
                        rangeSeekBar.setThumbValue(1, (endPosition * 100) / videoDuration);
                    }
                }

                if (rangeSeekBar != null) {
                    rangeSeekBar.setThumbValue(0, (startPosition * 100) / videoDuration);
                }
            }
            return;
        }

        endPosition = videoDuration;
        startPosition = videoDuration - duration;
        if (rangeSeekBar != null) {
            rangeSeekBar.setThumbValue(0, (startPosition * 100) / videoDuration);
            rangeSeekBar.setThumbValue(1, (endPosition * 100) / videoDuration);
        }
    }

    public void setMaxDuration(int seconds) {
        // Takes seconds and stores milliseconds.
        maxDuration = seconds * 1000;
    }

    public void setMinDuration(int duration) {
        minDuration = duration;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        prepareVideo(false);
    }

    /**
     * Collapses the music function row to zero height in cutout mode and passes the mode to the
     * range bar. Positions are not recomputed until a thumb moves or resetRange runs.
     */
    public void setCutoutMode(boolean enabled) {
        cutoutMode = enabled;
        if (cutoutMode) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) musicFunctionLayout.getLayoutParams();
            params.height = 0;
            musicFunctionLayout.setLayoutParams(params);
        }

        if (rangeSeekBar != null) {
            rangeSeekBar.setCutoutMode(enabled);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The frame is registered for these callbacks in PlayerPreparer.onPrepared, so a player
        // normally exists when this fires.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(surfaceTexture));
        }
    }

    /**
     * Releases both players when the texture goes away; returning true lets the TextureView
     * release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        isPlaying = false;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(texture));
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        // Called for each frame drawn; every call wraps the texture in a new Surface and
        // reattaches it to the player.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(new Surface(texture));
        }
    }

    public void setOnTrimVideoListener(TrimListener listener) {
        trimListener = listener;
    }

    public void setOnPrepareVideoListener(PrepareListener listener) {
        prepareListener = listener;
    }

    /**
     * Drives the progress poll: each SHOW_PROGRESS message updates the position and reposts itself
     * 15 ms later while the video plays, so the loop stops by itself after a pause. Holding the
     * frame through a weak reference keeps pending messages from keeping the view alive.
     */
    public static class FrameHandler extends Handler {
        private static final int SHOW_PROGRESS = 2;
        public final WeakReference<VideoTrimFrame> frameRef;

        public FrameHandler(VideoTrimFrame frame) {
            frameRef = new WeakReference<>(frame);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoTrimFrame frame = frameRef.get();
            if (frame == null || frame.videoTexture == null) {
                return;
            }

            frame.notifyPosition(true);
            if (frame.isVideoPlaying()) {
                sendEmptyMessageDelayed(SHOW_PROGRESS, 15);
            }
        }
    }

    /**
     * Sends range bar changes to onThumbMoved through the static forwarder.
     */
    public class RangeChangeListener implements RangeListener {
        @Override
        public void onRangeChanged(RangeSeekBarView rangeSeekBarView, int index, float value) {
            setThumbPosition(VideoTrimFrame.this, index, value);
        }
    }

    public class PlayClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            togglePlayback(VideoTrimFrame.this);
        }
    }

    public class ContainerClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            togglePlayback(VideoTrimFrame.this);
        }
    }

    /**
     * Has no members; the constructor adds one instance, which gives thumbListeners the single
     * entry that notifyPosition loops over.
     */
    public class FrameThumbListener implements ThumbListener {
    }
}
