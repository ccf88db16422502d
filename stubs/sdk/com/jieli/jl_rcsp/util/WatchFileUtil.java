// Stand-in for the vendor SDK's watch file helpers.
package com.jieli.jl_rcsp.util;

public final class WatchFileUtil {

    private WatchFileUtil() {
    }

    /** The last segment of a path or URL, without query or fragment. */
    public static String getFileName(String path) {
        if (path == null) return null;
        String clean = path;
        int cut = clean.indexOf('?');
        if (cut >= 0) clean = clean.substring(0, cut);
        cut = clean.indexOf('#');
        if (cut >= 0) clean = clean.substring(0, cut);
        while (clean.endsWith("/") || clean.endsWith("\\")) {
            clean = clean.substring(0, clean.length() - 1);
        }
        int slash = Math.max(clean.lastIndexOf('/'), clean.lastIndexOf('\\'));
        return slash >= 0 ? clean.substring(slash + 1) : clean;
    }
}
