/*
 * Is told which thumb of a range bar moved, and its new value.
 */
package com;

import com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim.RangeSeekBarView;

public interface RangeListener {
    void onRangeChanged(RangeSeekBarView rangeSeekBarView, int index, float value);
}
