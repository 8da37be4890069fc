/*
 * Reads a stream fully in 1 KB chunks, closes it and decodes the bytes as UTF-8. Returns null for
 * null input or on an IOException.
 */
package com.didiglobal.lambo.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    public static String readStream(InputStream inputStream) {
        if(inputStream == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            inputStream.close();
            baos.flush();
            baos.close();
            // Decoding only after all bytes are read keeps multi-byte characters that span chunk
            // edges intact.
            return baos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }
}
