/*
 * Returns a new, empty pool for lists of throwables on every call.
 */
package com;

import java.util.List;

public final class PoolFactory {
    public static ObjectPool<List<Throwable>> newListPool() {
        return new ObjectPool<>();
    }
}
