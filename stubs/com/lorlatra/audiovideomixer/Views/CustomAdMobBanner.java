package com.lorlatra.audiovideomixer.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.LoadingListener;

/**
 * Stand-in for the ad banner: no ad service is reached and no ad is served. It shows the loading
 * overlay for its request, which then ends empty and hides it.
 */
public class CustomAdMobBanner extends View {

    public CustomAdMobBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoading(final LoadingListener listener) {
        listener.showLoading();
        post(new Runnable() {
            @Override
            public void run() {
                listener.hideLoading();
            }
        });
    }
}
