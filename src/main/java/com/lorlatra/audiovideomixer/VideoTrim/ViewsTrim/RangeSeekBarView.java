/*
 * A custom view for choosing the start and end of a video, in percent, with two draggable thumbs.
 * A touch-down picks the thumb nearer the finger. Each move turns x back into a clamped percent,
 * redraws, and tells every registered RangeListener the thumb index and value. valueToX maps a
 * percent to pixels for both drawing and hit-testing, using the thumb width as an inset at each
 * edge. Cutout mode changes only which part onDraw shades.
 */
package com.lorlatra.audiovideomixer.VideoTrim.ViewsTrim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.RangeListener;
import com.RangeThumb;

import java.util.ArrayList;
import java.util.List;

/**
 * The range bar: thumb 0 marks the start and thumb 1 the end, in percent of the video. The track
 * runs between the thumbs' widths at either side; the start thumb is drawn left of its value and
 * the end thumb right of it.
 */
public class RangeSeekBarView extends View {
    public final List<RangeThumb> thumbs = new ArrayList<>();
    public final List<RangeListener> listeners = new ArrayList<>();
    public final Paint paint = new Paint();
    public boolean cutoutMode = false;
    public RangeThumb draggedThumb;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 12 dp in pixels, truncated; density 2 gives 24 px, which both thumbs use as the
        // edge inset.
        int width = (int) (12 * getResources().getDisplayMetrics().density);
        thumbs.add(new RangeThumb(0, width, 0));
        thumbs.add(new RangeThumb(1, width, 100));
    }

    public List<RangeThumb> getThumbs() {
        return thumbs;
    }

    public void addRangeListener(RangeListener listener) {
        listeners.add(listener);
    }

    public void setCutoutMode(boolean enabled) {
        cutoutMode = enabled;
        invalidate();
    }

    /**
     * Only redraws: no listener is told, and the value is not held within 0..100 or kept on its
     * side of the other thumb.
     */
    public void setThumbValue(int index, float value) {
        thumbs.get(index).value = value;
        invalidate();
    }

    public void refreshThumbs() {
        invalidate();
    }

    /**
     * The inverse of the drag mapping. Width 400 with inset 24 gives 24 + 50 * 352 / 100 = 200 for
     * 50 percent.
     */
    public float valueToX(float value) {
        int inset = thumbs.get(0).width;
        return inset + value * (getWidth() - 2 * inset) / 100;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb whose middle is nearer is taken.
                RangeThumb start = thumbs.get(0);
                RangeThumb end = thumbs.get(1);
                // The middles lie at startX - width/2 and endX + width/2, because the start thumb
                // is drawn left of its value and the end thumb right of it; on a tie the end thumb
                // is taken.
                float toStart = Math.abs(x - valueToX(start.value) + start.width / 2f);
                float toEnd = Math.abs(x - valueToX(end.value) - end.width / 2f);
                draggedThumb = toStart < toEnd ? start : end;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedThumb != null) {
                    int inset = draggedThumb.width;
                    // On the same bar, x = 200 gives (200 - 24) * 100 / 352 = 50; a touch left of
                    // the inset clamps to 0.
                    float value = Math.max(0, Math.min(100, (x - inset) * 100 / (getWidth() - 2 * inset)));
                    // A thumb stops at the other one.
                    if (draggedThumb.index == 0) {
                        value = Math.min(value, thumbs.get(1).value);
                    } else {
                        value = Math.max(value, thumbs.get(0).value);
                    }
                    draggedThumb.value = value;
                    invalidate();
                    // Listeners receive the clamped value, so the two thumbs may become equal but
                    // never cross.
                    for (RangeListener listener : listeners) {
                        listener.onRangeChanged(this, draggedThumb.index, value);
                    }
                }
                return true;
            default:
                // Up, cancel and every other action end the drag, so a later move without a new
                // down changes nothing.
                draggedThumb = null;
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX = valueToX(thumbs.get(0).value);
        float endX = valueToX(thumbs.get(1).value);
        // Both thumbs share this width, so thumb 0's width serves for both.
        int inset = thumbs.get(0).width;
        // The removed parts are shaded: outside the thumbs, or between them in cutout mode.
        paint.setColor(0xB0000000);
        if (cutoutMode) {
            canvas.drawRect(startX, 0, endX, getHeight(), paint);
        } else {
            // Shading starts at the inset, which leaves the edge strips where thumbs sit at 0 and
            // 100.
            canvas.drawRect(inset, 0, startX, getHeight(), paint);
            canvas.drawRect(endX, 0, getWidth() - inset, getHeight(), paint);
        }
        paint.setColor(0xFFFFC107);
        // The thumbs are drawn last so they lie over the shade; the start strip ends at startX and
        // the end strip begins at endX.
        canvas.drawRect(startX - inset, 0, startX, getHeight(), paint);
        canvas.drawRect(endX, 0, endX + inset, getHeight(), paint);
    }
}
