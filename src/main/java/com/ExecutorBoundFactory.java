/*
 * Builds a new ExecutorBoundListener on every get call, pairing the listener and the executor that
 * the two providers supply at that moment. Both providers are asked again on each call, so nothing
 * is cached between calls.
 */
package com;

import java.util.concurrent.Executor;

public final class ExecutorBoundFactory implements ProviderFactory {
    public final ValueProvider<ResultListener> listenerProvider;
    public final ValueProvider<Executor> executorProvider;

    public ExecutorBoundFactory(ValueProvider<ResultListener> listenerProvider, ValueProvider<Executor> executorProvider) {
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        ResultListener listener = this.listenerProvider.get();
        Executor executor = this.executorProvider.get();
        ExecutorBoundListener boundListener = new ExecutorBoundListener<>(listener, executor);
        // The check can only fail on null, and an object just created with new is never null.
        Checks.checkNotNull(boundListener, "Cannot return null from a non-@Nullable @Provides method");
        return boundListener;
    }
}
