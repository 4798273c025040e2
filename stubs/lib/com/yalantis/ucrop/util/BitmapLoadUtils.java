/*
 * Stand-in for the uCrop library (com.yalantis.ucrop): closes a stream quietly.
 */
package com.yalantis.ucrop.util;

import java.io.Closeable;
import java.io.IOException;

public final class BitmapLoadUtils {

    private BitmapLoadUtils() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
