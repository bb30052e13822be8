/*
 * Threading helpers for RxJava 2 chains: one transformer to apply with compose(), and one call to
 * cancel several subscriptions.
 */
package com.bravanex.team.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx helpers: requests run on the io scheduler and answer on the main thread.
 */
public class SubscribeUtils {

    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        // subscribeOn moves the subscription work onto the io pool, and observeOn then delivers
        // every item, error and completion on the Android main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void disposable(Disposable... disposables) {
        for (Disposable disposable : disposables) {
            // Nulls and already-disposed entries are skipped, so this can be called repeatedly or
            // before every subscription exists.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }
}
