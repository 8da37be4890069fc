/*
 * Generates 16-byte trace ids rendered as 32 lowercase hex characters. The id is four bytes of a
 * local IPv4 address (or four random bytes when none is found), the current time in seconds, the
 * process id, the low three bytes of a shared counter, and a fixed trailer byte. The interface and
 * address helpers return null or a filtered array instead of throwing, so generateTraceId only has
 * to handle a null local address.
 */
package com.didiglobal.express.driver.http;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TraceIdGenerator {

    public static final byte TRAILER_BYTE = '@';

    /**
     * Starts at a random value; getAndIncrement gives each call a distinct value across threads,
     * even within the same second.
     */
    public static final AtomicInteger counter = new AtomicInteger(new SecureRandom().nextInt());

    public final static String generateTraceId() {
        try {
            byte[] bytes = new byte[16];
            InetAddress localAddress = TraceIdGenerator.getLocalAddress();
            byte[] byIPAddress = null;
            if (localAddress != null) {
                byIPAddress = localAddress.getAddress();
            } else {
                byIPAddress = new byte[4];
                SecureRandom random = new SecureRandom();
                random.nextBytes(byIPAddress);
            }
            // The address is always 4 bytes because getLocalAddress accepts only Inet4Address, so
            // the copy fills bytes 0–3 and the later fields start at index 4.
            System.arraycopy(byIPAddress, 0, bytes, 0, byIPAddress.length);
            // 开始序列化时间，以秒为单位，4字节
            final int seconds = (int) (System.currentTimeMillis() / 1000);
            // Stored big-endian after the long seconds value is truncated to int; for example,
            // seconds 0x5F5E1000 gives bytes 5F, 5E, 10, 00.
            bytes[4] = (byte) ((seconds >> 24) & 0xFF);
            bytes[5] = (byte) ((seconds >> 16) & 0xFF);
            bytes[6] = (byte) ((seconds >> 8) & 0xFF);
            bytes[7] = (byte) (seconds & 0xFF);

            // 开始序列化PID
            int pid = android.os.Process.myPid();
            // The process id is stored in the same big-endian order, filling bytes 8–11.
            bytes[8] = (byte) ((pid >> 24) & 0xFF);
            bytes[9] = (byte) ((pid >> 16) & 0xFF);
            bytes[10] = (byte) ((pid >> 8) & 0xFF);
            bytes[11] = (byte) (pid & 0xFF);

            // 开始序列化counter，取低3个字节
            int count = counter.getAndIncrement();
            // Only the low 24 bits are kept, so the counter part repeats every 16,777,216 calls;
            // count 0x01020304 yields 02, 03, 04. Int overflow is harmless because only these bits
            // are used.
            bytes[12] = (byte) ((count >> 16) & 0xFF);
            bytes[13] = (byte) ((count >> 8) & 0xFF);
            bytes[14] = (byte) (count & 0xFF);

            // trailer
            bytes[15] = TRAILER_BYTE;

            return toHex(bytes);
        } catch (java.lang.SecurityException e) {
            // A SecurityException raised while building the id returns the fixed string "-1" in
            // place of an id.
            return "-1";
        }
    }

    /**
     * Each byte is masked to 0–255 before formatting, so byte -1 becomes "ff" rather than a
     * sign-extended value. The output is twice as long as the input.
     */
    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return result.toString();
    }

    /**
     * Returns null if enumerating the interface's addresses throws; an interface with no addresses
     * gives an empty array.
     */
    public final static InetAddress[] getAddresses(final NetworkInterface iface) {
        InetAddress[] addrs = null;

        try {
            final List<InetAddress> addrList = Collections.list(iface.getInetAddresses());
            if (addrList != null) {
                addrs = addrList.toArray(new InetAddress[addrList.size()]);
            }
        } catch (Exception ignored) {
        }

        return (addrs);
    }

    /**
     * A null filter returns every address unfiltered, and a null array from getAddresses passes
     * through as null.
     */
    public final static InetAddress[] getFilteredAddresses(final NetworkInterface iface, final InetAddressFilter filter) {
        InetAddress[] addrs = TraceIdGenerator.getAddresses(iface);

        if ((addrs != null) && (filter != null)) {
            final List<InetAddress> filteredList = new ArrayList<InetAddress>();

            for (int i = 0; i < addrs.length; i++) {
                final InetAddress addr = addrs[i];

                if (filter.accept(addr)) {
                    filteredList.add(addr);
                }
            }

            addrs = filteredList.toArray(new InetAddress[filteredList.size()]);
        }

        return (addrs);
    }

    /**
     * Same contract over all system interfaces: null when the lookup fails, and unfiltered when
     * the filter is null.
     */
    public final static NetworkInterface[] getFilteredInterfaces(final NetworkInterfaceFilter filter) {
        NetworkInterface[] ifaces = TraceIdGenerator.getAllNetworkInterfaces();

        if ((ifaces != null) && (filter != null)) {
            final List<NetworkInterface> filteredList = new ArrayList<NetworkInterface>(1);

            for (int i = 0; i < ifaces.length; i++) {
                final NetworkInterface iface = ifaces[i];

                if (filter.accept(iface)) {
                    filteredList.add(iface);
                }
            }

            ifaces = filteredList.toArray(new NetworkInterface[filteredList.size()]);
        }

        return (ifaces);
    }

    public static InetAddress getLocalAddress() {
        InetAddress localAddr = null;

        // Skips loopback and virtual sub-interfaces, and rejects any interface whose flags throw
        // SocketException.
        final NetworkInterface[] ifaces = TraceIdGenerator.getFilteredInterfaces(new NetworkInterfaceFilter() {
            @Override
            public boolean accept(final NetworkInterface iface) {
                try {
                    return ((iface.isLoopback() == false) && (iface.isVirtual() == false));
                } catch (final SocketException ignored) {
                    // ignored
                }

                return (false);
            }
        });

        if ((ifaces != null) && (ifaces.length > 0)) {
            // Only the first accepted interface, in system enumeration order, is searched. If it
            // has no IPv4 address, the result is null even when a later interface has one.
            final NetworkInterface iface = ifaces[0];

            // look for first IPv4 address; does not check whether interface is 'up', i.e., whether it
            // is connected
            InetAddress[] addrs = TraceIdGenerator.getFilteredAddresses(iface, new InetAddressFilter() {
                @Override
                public boolean accept(final InetAddress addr) {
                    return (addr instanceof Inet4Address);
                }
            });

            if ((addrs != null) && (addrs.length > 0)) {
                localAddr = addrs[0];
            }
        }

        return (localAddr);
    }

    public final static NetworkInterface[] getAllNetworkInterfaces() {
        NetworkInterface[] ifaces = null;

        try {
            // Any exception here, including a SocketException from the lookup, is swallowed and
            // leaves the result null.
            final List<NetworkInterface> ifaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (ifaceList != null) {
                ifaces = ifaceList.toArray(new NetworkInterface[ifaceList.size()]);
            }
        } catch (Exception ignored) {
        }

        return (ifaces);
    }

    public interface InetAddressFilter {
        public boolean accept(final InetAddress addr);
    }

    public interface NetworkInterfaceFilter {
        public boolean accept(final NetworkInterface iface);
    }
}
