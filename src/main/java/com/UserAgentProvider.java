/*
 * Holds a user-agent string. getDefaultUserAgent returns the http.agent system property, which is
 * null if the property is unset.
 */
package com;

/**
 * Holds the user agent; it is set and waiters are woken under userAgentLock.
 */
public class UserAgentProvider {
    public final Object userAgentLock = new Object();
    public String userAgent;

    public static String getDefaultUserAgent() {
        return System.getProperty("http.agent");
    }
}
