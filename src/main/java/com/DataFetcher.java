/*
 * Declares an asynchronous loader of T that reports success or failure through DataCallback and
 * supports cancelling and cleanup.
 */
package com;

public interface DataFetcher<T> {
    Class<T> getDataClass();

    DataSourceType getDataSource();

    void loadData(LoadPriority priority, DataCallback<? super T> callback);

    void cleanup();

    void cancel();

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
