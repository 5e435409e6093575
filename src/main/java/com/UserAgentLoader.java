/*
 * Resolves a user agent string on whichever thread runs it and publishes it to a
 * UserAgentProvider. Holding the provider's userAgentLock while writing, then calling notifyAll,
 * lets threads waiting on that lock wake up and read the new value.
 */
package com;

import android.content.Context;
import android.webkit.WebView;

public final class UserAgentLoader implements Runnable {
    public final Context context;
    public final UserAgentProvider lock;

    public UserAgentLoader(UserAgentProvider lock, Context context) {
        this.lock = lock;
        this.context = context;
    }

    @Override
    public final void run() {
        synchronized (this.lock.userAgentLock) {
            String userAgent;
            try {
                userAgent = new WebView(this.context).getSettings().getUserAgentString();
            } catch (Throwable e) {
                // Creating a WebView can fail; fall back to the default user agent.
                userAgent = UserAgentProvider.getDefaultUserAgent();
            }
            this.lock.userAgent = userAgent;
            // Must stay inside the synchronized block, or notifyAll throws
            // IllegalMonitorStateException.
            this.lock.userAgentLock.notifyAll();
        }
    }
}
