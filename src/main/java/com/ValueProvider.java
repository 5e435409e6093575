/*
 * A generic supplier that returns one value of type T per call.
 */
package com;

public interface ValueProvider<T> {
    T get();
}
