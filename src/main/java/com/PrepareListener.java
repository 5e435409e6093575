/*
 * A callback invoked once the thing it watches is ready.
 */
package com;

public interface PrepareListener {
    void onReady();
}
