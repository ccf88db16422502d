// Stand-in for the vendor SDK's byte and number conversion helpers.
package com.jieli.jl_rcsp.util;

public final class CHexConver {

    private CHexConver() {
    }

    /** Two bytes as an unsigned big-endian value: high * 256 + low. */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** len (1..4) bytes from offset, little-endian. */
    public static int bytesLittleToInt(byte[] data, int offset, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
