package com.didi.nb_camera.compress;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the format and EXIF orientation of an image stream. Each call closes the stream it gets.
 */
enum Checker {
    SINGLE;

    private static final byte[] JPEG_SIGNATURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF};

    boolean isJPG(InputStream is) {
        try (InputStream in = is) {
            byte[] head = new byte[3];
            int read = in.read(head);
            if (read < 3) {
                return false;
            }
            for (int i = 0; i < 3; i++) {
                if (head[i] != JPEG_SIGNATURE[i]) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Degrees to rotate by, from the EXIF orientation tag; 0 when absent or unreadable.
     */
    int getOrientation(InputStream is) {
        try (InputStream in = is) {
            ExifInterface exif = new ExifInterface(in);
            return exif.getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }
}
