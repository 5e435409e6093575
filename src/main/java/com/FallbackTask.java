/*
 * Holds one int value, fixed at construction.
 */
package com;

public class FallbackTask {
    public final int value;

    public FallbackTask(int value) {
        this.value = value;
    }
}
