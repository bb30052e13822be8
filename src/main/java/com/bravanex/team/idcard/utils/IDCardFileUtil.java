/*
 * Returns a File for the fixed name tempPic.jpg inside the app's private files directory, so every
 * call points to the same path.
 */
package com.bravanex.team.idcard.utils;

import android.content.Context;

import java.io.File;

public class IDCardFileUtil {
    // 获取保存图片的文件
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "tempPic.jpg");
    }
}
