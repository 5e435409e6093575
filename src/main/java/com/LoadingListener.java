/*
 * A pair of callbacks to show and hide a loading indicator.
 */
package com;

public interface LoadingListener {
    void showLoading();

    void hideLoading();
}
