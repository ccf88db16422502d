// Stand-in for ML Kit (its barcode decoder is Android-only native code): a code found in a
// picture.
package com.google.mlkit.vision.barcode.common;

public final class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0xFFFF;
    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    private final String rawValue;

    public Barcode(int format, String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }

    /** The value in readable form; for the text and URL codes read here, the text itself. */
    public String getDisplayValue() {
        return rawValue;
    }
}
