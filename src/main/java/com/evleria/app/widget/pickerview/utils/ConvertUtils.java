/*
 * Stream helper that buffers the whole input in memory, 4096 bytes at a time, before decoding it.
 */
package com.evleria.app.widget.pickerview.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ConvertUtils {

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String toString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on a read failure alike, so the caller never has to close the
            // stream.
            is.close();
        }
    }
}
