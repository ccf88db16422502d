// Stand-in for the vendor SDK's FatFs helpers: the message of a FatFs result code.
package com.jieli.jl_fatfs.utils;

public final class FatUtil {
    private static final String[] MESSAGES = {
            "Succeeded",
            "A hard error occurred in the low level disk I/O layer",
            "Assertion failed",
            "The physical drive cannot work",
            "Could not find the file",
            "Could not find the path",
            "The path name format is invalid",
            "Access denied due to prohibited access or directory full",
            "Access denied due to prohibited access",
            "The file/directory object is invalid",
            "The physical drive is write protected",
            "The logical drive number is invalid",
            "The volume has no work area",
            "There is no valid FAT volume",
            "The format was aborted",
            "Could not get a grant to access the volume within the defined period",
            "The operation is rejected according to the file sharing policy",
            "Not enough working buffer",
            "Number of open files is over the limit",
            "Given parameter is invalid",
    };

    private FatUtil() {
    }

    public static String getFatFsErrorCodeMsg(int code) {
        if (code >= 0 && code < MESSAGES.length) return MESSAGES[code];
        return "Unknown error (" + code + ")";
    }
}
