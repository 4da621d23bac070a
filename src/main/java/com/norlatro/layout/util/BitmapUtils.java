package com.norlatro.layout.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * The bitmap as a JPEG of at most maxKb kilobytes (see {@link #toJpeg}), decoded.
     */
    public static Bitmap compress(Bitmap bitmap, int maxKb) {
        byte[] bytes = toJpeg(bitmap, maxKb);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The bitmap as a JPEG of at most maxKb kilobytes: the quality drops, then the size halves,
     * until it fits.
     */
    public static byte[] toJpeg(Bitmap bitmap, int maxKb) {
        Bitmap scaled = bitmap;
        while (true) {
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxKb * 1024 || scaled.getWidth() <= 1 || scaled.getHeight() <= 1) {
                    return out.toByteArray();
                }
            }
            scaled = Bitmap.createScaledBitmap(scaled, Math.max(scaled.getWidth() / 2, 1), Math.max(scaled.getHeight() / 2, 1), true);
        }
    }
}
