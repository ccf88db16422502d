// Stand-in for the vendor SDK's value helper.
package com.jieli.component.utils;

public final class ValueUtil {

    private ValueUtil() {
    }

    /** The byte read as unsigned, 0..255. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }
}
