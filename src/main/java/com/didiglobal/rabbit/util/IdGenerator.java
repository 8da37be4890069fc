package com.didiglobal.rabbit.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes request ids: the local IPv4 address (8 hex digits, 0 when unknown), the time in
 * milliseconds (hex), a per-process sequence number (4 hex digits) and the process id (hex).
 */
public class IdGenerator {

    private static final AtomicInteger sSequence = new AtomicInteger();

    public static String generateId(String localAddress) {
        final StringBuilder sb = new StringBuilder();
        sb.append(String.format("%08x", ipv4ToInt(localAddress)));
        sb.append(Long.toHexString(System.currentTimeMillis()));
        sb.append(String.format("%04x", sSequence.getAndIncrement() & 0xffff));
        sb.append(Integer.toHexString(android.os.Process.myPid()));
        return sb.toString();
    }

    static int ipv4ToInt(String address) {
        if (address == null) {
            return 0;
        }
        final String[] parts = address.split("\\.");
        if (parts.length != 4) {
            return 0;
        }
        int value = 0;
        try {
            for (String part : parts) {
                final int n = Integer.parseInt(part);
                if (n < 0 || n > 255) {
                    return 0;
                }
                value = (value << 8) | n;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return value;
    }
}
