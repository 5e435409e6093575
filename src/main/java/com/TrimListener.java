/*
 * Callbacks for a trim that starts on a video path, or is cancelled.
 */
package com;

import android.content.Context;

public interface TrimListener {
    void onTrimStarted(Context context, String videoPath);

    void onCancelled();
}
