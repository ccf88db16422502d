// Stand-in for the vendor SDK's file helpers of the OTA library.
package com.jieli.jl_bt_ota.util;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes a file or a folder with its content; true when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) deleteFile(child);
            }
        }
        return file.delete();
    }
}
