/*
 * Moves bitmaps through an android.os.MemoryFile as PNG bytes: writeBitmapToMemoryFile encodes and
 * writes them, and readBitmapFromMemoryFile reads the file's full length back and decodes it.
 */
package com.didi.nb_camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.MemoryFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MemoryFileUtil {

    public static final int DEFAULT_FLAG = 0;

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so a round trip through a memory file
        // keeps every pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap readBitmapFromMemoryFile(MemoryFile memoryFile) {
        int length = memoryFile.length();
        byte[] byteArray = new byte[length];
        try {
            InputStream inputStream = memoryFile.getInputStream();
            // A single read call requests the file's whole length into the array.
            inputStream.read(byteArray, 0, length);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytesToBitmap(byteArray);
    }

    public static void writeBytesToMemoryFile(byte[] bytes, MemoryFile memoryFile) {
        try {
            OutputStream outputStream = memoryFile.getOutputStream();
            outputStream.write(bytes, 0, bytes.length);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeBitmapToMemoryFile(Bitmap bitmap, MemoryFile memoryFile) {
        // The same write path as writeBytesToMemoryFile, done after PNG encoding.
        byte[] byteArray = bitmapToPngBytes(bitmap);
        try {
            OutputStream outputStream = memoryFile.getOutputStream();
            outputStream.write(byteArray, 0, byteArray.length);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
