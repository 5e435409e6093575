/*
 * Holds the pool of throwable lists that is given at construction.
 */
package com;

import java.util.List;

public class LoadPathFactory {
    public final ObjectPool<List<Throwable>> listPool;

    public LoadPathFactory(ObjectPool<List<Throwable>> listPool) {
        this.listPool = listPool;
    }
}
