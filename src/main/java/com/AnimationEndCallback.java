/*
 * A callback that receives the view whose animation has finished.
 */
package com;

import android.view.View;

public interface AnimationEndCallback {
    void onViewAnimationEnd(View view);
}
