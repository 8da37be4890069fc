/*
 * Computes the MD5 of a file's contents as a lowercase hex string. It streams the file in 1 KB
 * chunks through MessageDigest and encodes the digest with a private helper. A null or non-regular
 * file, or any failure, gives an empty string, and the stream is always handed to closeQuietly.
 */
package com.didichuxing.sdk.alphaface.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtils {
    
    private FileUtils() {
        
    }

    /**
     * Turns each byte into exactly two lowercase hex digits, so a 16-byte MD5 digest becomes 32
     * characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (byte aByte : bytes) {
            // Masking with 0xFF maps a negative byte such as -1 to 255, which prints as ff.
            md5StrBuff.append(String.format("%02x", 0xFF & aByte));
        }
        return md5StrBuff.toString();
    }
    
    public static String getFileMd5(File file){
        String result = "";
        FileInputStream fileInputStream = null;
        
        if(file == null || !file.isFile()) {
            return result;
        }
        
        try{
            MessageDigest digest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = fileInputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            result = bytesToHex(digest.digest());
        } 
        catch (Exception e) {
            AFLog.e(e.getMessage());
            result = "";
        } finally {
            closeQuietly(fileInputStream);
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }
}
