package com.tencent.hawk.bridge;

import android.content.Context;

import java.io.File;

public class FileUtil {
    /** Files of the bridge ("hawk_" names) older than this are removed at init. */
    static final long MAX_AGE_MS = 7L * 24 * 3600 * 1000;

    public static void cleanSpace(Context ctx) {
        File[] files = ctx.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - MAX_AGE_MS;
        for (File f : files) {
            if (f.isFile() && f.getName().startsWith("hawk_") && f.lastModified() < oldest && f.delete()) {
                HawkLogger.d("cleaned " + f.getName());
            }
        }
    }
}
