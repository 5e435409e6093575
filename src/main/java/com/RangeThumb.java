/*
 * A mutable holder for one range-bar thumb; only value changes after it is built.
 */
package com;

/**
 * One thumb of the range bar: index 0 is the start and 1 the end, value is in percent of the
 * video. Its width is fixed when it is made, before any layout.
 */
public class RangeThumb {
    public final int index;
    public final int width;
    /**
     * Holds a percentage from 0 to 100. While dragging, RangeSeekBarView keeps thumb 0 at or below
     * thumb 1.
     */
    public float value;

    public RangeThumb(int index, int width, float value) {
        this.index = index;
        this.width = width;
        this.value = value;
    }
}
