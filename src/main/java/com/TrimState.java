/*
 * Static state shared across classes. MediaTrimmer reads startSeconds and durationSeconds, so both
 * must be set before a trim starts.
 */
package com;

/**
 * The selection handed from the trim screen to the trimmer, in seconds and in ms, and the picked
 * song's name.
 */
public final class TrimState {
    public static float startSeconds;
    public static float durationSeconds;
    public static int lengthMs;
    public static String songName;
}
