/*
 * Keeps an ordered list of bucket names. setBuckets replaces the contents in place, so the final
 * list object itself never changes.
 */
package com;

import java.util.ArrayList;
import java.util.List;

public class ImageHeaderParserRegistry {
    public final List<String> buckets = new ArrayList<>();

    /**
     * Replaces the buckets, keeping them in the order given.
     */
    public void setBuckets(List<String> buckets) {
        this.buckets.clear();
        this.buckets.addAll(buckets);
    }
}
