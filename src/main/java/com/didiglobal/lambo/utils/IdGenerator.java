/*
 * Builds hex identifiers from time, counters, process id and random bytes, and MD5 digests in hex.
 */
package com.didiglobal.lambo.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    /**
     * Both counters start at a random int and wrap around on overflow, so ids from separate runs
     * are unlikely to line up.
     */
    public static final AtomicInteger objectIdCounter = new AtomicInteger(new SecureRandom().nextInt());
    public static final AtomicInteger sequenceCounter = new AtomicInteger(new SecureRandom().nextInt());

    /**
     * Returns 32 hex characters, or null when MD5 is not available.
     */
    public static String md5(String arg) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(arg.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 8 bytes become 16 hex characters: Unix seconds big-endian in the first four, the sequence
     * counter in the last four.
     */
    public static String generateTimeBasedId() {
        int time = (int) (System.currentTimeMillis() / 1000);
        int counter = sequenceCounter.getAndIncrement();
        byte[] array = new byte[8];
        array[0] = (byte) ((time >> 24) & 0xFF);
        array[1] = (byte) ((time >> 16) & 0xFF);
        array[2] = (byte) ((time >> 8) & 0xFF);
        array[3] = (byte) ((time) & 0xFF);
        array[4] = (byte) ((counter >> 24) & 0xFF);
        array[5] = (byte) ((counter >> 16) & 0xFF);
        array[6] = (byte) ((counter >> 8) & 0xFF);
        array[7] = (byte) ((counter) & 0xFF);
        return toHex(array);
    }

    /**
     * 16 bytes become 32 hex characters: four random bytes, Unix seconds, process id and the
     * counter, each big-endian.
     */
    public static String generateRandomId() {
        byte[] array = new byte[16];

        // rand
        byte[] rand = new byte[4];
        new SecureRandom().nextBytes(rand);
        System.arraycopy(rand, 0, array, 0, 4);

        // time
        int time = (int) (System.currentTimeMillis() / 1000);
        array[4] = (byte) ((time >> 24) & 0xFF);
        array[5] = (byte) ((time >> 16) & 0xFF);
        array[6] = (byte) ((time >> 8) & 0xFF);
        array[7] = (byte) ((time) & 0xFF);

        // process id
        int pid = android.os.Process.myPid();
        array[8] = (byte) ((pid >> 24) & 0xFF);
        array[9] = (byte) ((pid >> 16) & 0xFF);
        array[10] = (byte) ((pid >> 8) & 0xFF);
        array[11] = (byte) (pid & 0xFF);

        // counter
        int counter = objectIdCounter.getAndIncrement();
        array[12] = (byte) ((counter >> 24) & 0xFF);
        array[13] = (byte) ((counter >> 16) & 0xFF);
        array[14] = (byte) ((counter >> 8) & 0xFF);
        array[15] = (byte) (counter & 0xFF);

        return toHex(array);
    }

    /**
     * Masking with 0xFF makes negative bytes print as 00 to ff; byte -1 gives "ff".
     */
    public static String toHex(byte[] bytes) {
        final int len = bytes.length;
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            builder.append(String.format("%02x", bytes[index] & 0xFF));
        }
        return builder.toString();
    }
}
