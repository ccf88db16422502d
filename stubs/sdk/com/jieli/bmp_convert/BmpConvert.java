// Stand-in for the vendor SDK's bitmap converter: writes a JPG or PNG as the watch's raw bitmap
// (a small header and RGB565 pixels).
package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BmpConvert {
    public static final int ERR_DECODE = -1;
    public static final int ERR_WRITE = -2;
    public static final int ERR_RELEASED = -3;

    private boolean released;

    public BmpConvert() {
    }

    /**
     * Converts inPath to outPath: "BMP" then type, width and height (2 bytes each, little-endian),
     * then width * height RGB565 pixels, little-endian. Returns the bytes written (> 0) or a
     * negative error.
     */
    public int bitmapConvertBlock(int type, String inPath, String outPath) {
        if (released) return ERR_RELEASED;
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap == null) return ERR_DECODE;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        int written = 0;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath))) {
            out.write(new byte[]{'B', 'M', 'P'});
            written += 3;
            written += writeShort(out, type);
            written += writeShort(out, width);
            written += writeShort(out, height);
            for (int color : pixels) {
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                int rgb565 = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
                written += writeShort(out, rgb565);
            }
        } catch (IOException e) {
            return ERR_WRITE;
        }
        return written;
    }

    private static int writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
        return 2;
    }

    public void release() {
        released = true;
    }
}
