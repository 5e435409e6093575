/*
 * Bridges Animator events to AnimationEndCallback. Only the end event is handled; all other events
 * keep the adapter's empty defaults.
 */
package com;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Notifies a callback with the animated view when the animation ends.
 */
public class ViewAnimationEndListener extends AnimatorListenerAdapter {
    public final AnimationEndCallback callback;
    public final View view;

    public ViewAnimationEndListener(MorphTransition morphTransition,
            AnimationEndCallback callback,
            View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel too, so cancelled animations also
        // reach the callback.
        callback.onViewAnimationEnd(view);
    }
}
