package com.bravanex.team.utils;

import android.content.Context;

import io.reactivex.Observable;

import java.io.File;

/**
 * Compresses a picked picture into a folder off the main thread; the file is delivered on the
 * main thread.
 */
public class CompressUtils {

    public static Observable<File> compressImg(Context context, File file, String targetDir) {
        // The output name is the current time in ms plus ".jpg", so two calls in the same
        // millisecond target the same file.
        return Observable.fromCallable(() -> FileWebUtil.compressFile(file.getPath(),
                new File(targetDir, System.currentTimeMillis() + ".jpg").getPath()))
                .compose(SubscribeUtils.switchSchedulers());
    }
}
