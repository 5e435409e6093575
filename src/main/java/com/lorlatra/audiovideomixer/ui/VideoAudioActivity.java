/*
 * The entry activity, which wires a VideoTrimFrame into a trim with background music. onCreate
 * sets the shared storage folder and gives the frame the intent's video and this activity as trim
 * listener; the merge button starts the frame's merge. Picked audio arrives in onActivityResult,
 * is copied to temp.mp3 and handed to the frame, and its display name is stored in TrimState. When
 * the frame starts a trim, MediaTrimmer runs on the calling thread and the output path is shown.
 */
package com.lorlatra.audiovideomixer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import com.AddMusicClickListener;
import com.AppStorage;
import com.MediaTrimmer;
import com.TrimListener;
import com.TrimState;
import com.VideoOutput;
import com.lorlatra.audiovideomixer.R;
import com.lorlatra.audiovideomixer.VideoTrim.VideoTrimFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's start: trims the video of its intent and mixes the picked music into it.
 */
public class VideoAudioActivity extends Activity implements TrimListener {
    public VideoTrimFrame trimFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because onActivityResult and MediaTrimmer build their files under
        // this folder.
        AppStorage.musicDir = getFilesDir();
        setContentView(R.layout.activity_video_audio);
        trimFrame = findViewById(R.id.videoTrimFrame);
        trimFrame.setMaxDuration(30);
        trimFrame.setOnTrimVideoListener(this);
        trimFrame.setVideoPath(getIntent().getDataString());
        findViewById(R.id.mergeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trimFrame.startMusicMerge();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly; it closes only when
        // onCancelled runs.
        trimFrame.cancelTrim();
    }

    /**
     * Copies the picked music to AppStorage.musicDir/temp.mp3, where the frame and the trimmer
     * read it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != AddMusicClickListener.REQUEST_MUSIC || resultCode != RESULT_OK || data == null) {
            return;
        }

        Uri uri = data.getData();
        // The file is named temp.mp3 whatever the picked format, and musicTrack parses it as MP3;
        // each pick overwrites it.
        File musicFile = new File(AppStorage.musicDir, "temp.mp3");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(musicFile)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // When the copy fails, the frame and the song name are left as they were.
            return;
        }

        // The last URI segment serves as the name when the provider gives no display name.
        TrimState.songName = uri.getLastPathSegment();
        Cursor cursor = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                TrimState.songName = cursor.getString(0);
            }
            cursor.close();
        }
        trimFrame.setMusicLayout(musicFile);
    }

    @Override
    public void onTrimStarted(Context context, String videoPath) {
        // Always mixes in the music. This runs on the calling thread, and the toast reads
        // outputPath only after it returns, so after a failure it shows the earlier path or null.
        MediaTrimmer.start(videoPath, true);
        Toast.makeText(context, "Saved to " + VideoOutput.outputPath, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled() {
        finish();
    }
}
