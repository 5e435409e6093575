/*
 * An immutable pair of a result listener and the executor it is meant to run on. Both fields are
 * fixed when the pair is built.
 */
package com;

import java.util.concurrent.Executor;

/**
 * Binds a result listener to the executor that it is to be called on.
 */
public class ExecutorBoundListener<T> {
    public final ResultListener listener;
    public final Executor executor;

    public ExecutorBoundListener(ResultListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
