/*
 * Static helpers for the tracking library: statistics over double arrays and sensor samples, byte
 * handling (reading a stream fully, zip compression, hex decoding), expiry checks against the
 * device clock or HttpManager's server time, and Android queries for audio output, Bluetooth,
 * screen, keyguard and permissions. Each method works only on its arguments, the clock or system
 * services, and keeps nothing between calls. Many helpers turn null or empty input into a default
 * such as null, 0 or false rather than throwing, so callers must tell those defaults apart from
 * real results.
 */
package com.didichuxing.tracklib.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.common.Constants;
import com.didichuxing.tracklib.component.http.HttpManager;
import com.didichuxing.tracklib.model.ApolloOpenConfig;
import com.didichuxing.tracklib.model.SensorData;
import com.didichuxing.tracklib.model.TimeInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Utils {

    public static final String TAG = "Utils";
    public static final String[] trackedPackages = new String[]{
            "com.didichuxing.trackdemo",
            "com.sdu.didi.gsui",
            "com.huaxiaozhu.driver",
            "com.sdu.didi.psnger"
    };

    /**
     * Interleaves the first two values of each sample into one flat array, so samples (1,2) and
     * (3,4) become [1,2,3,4]. Returns null for a null or empty list.
     */
    public static double[] sensorDataToArray(List<SensorData> list) {
        if (!isCollectionEmpty(list)) {
            double[] arr = new double[2 * list.size()];
            for (int i = 0; i < list.size(); i++) {
                SensorData sensorData = list.get(i);
                arr[2 * i] = sensorData.getData()[0];
                arr[2 * i + 1] = sensorData.getData()[1];
            }
            return arr;
        }
        return null;
    }

    /**
     * 判断服务器时间减去给定时间是否已经超过1天
     */
    public static boolean isOlderThanOneDay(long timeMillis) {
        // One day is 86,400,000 ms, which still fits in int arithmetic. A non-positive time never
        // counts as older, and the age is measured against server time, not the device clock.
        return timeMillis > 0 && HttpManager.getServerTime() - timeMillis >= 24 * 60 * 60 * 1000;
    }

    /**
     * 是否已经过期
     */
    public static boolean isTimedOut(long checkTimeMillis, long timeOutMillis) {
        // A timeout of zero or less counts as already timed out, whatever checkTimeMillis holds.
        return timeOutMillis <= 0 || System.currentTimeMillis() - checkTimeMillis >= timeOutMillis;
    }

    /**
     * tmpBuffer sets the chunk size and must have length above zero. A null stream gives null. The
     * stream is closed only after it has been read to the end.
     */
    public static byte[] readAllBytes(InputStream inputStream, @NonNull byte[] tmpBuffer) throws IOException {
        byte[] resultBytes = null;
        if (inputStream != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int readBytesIndex;
            while ((readBytesIndex = inputStream.read(tmpBuffer)) != -1) {
                byteArrayOutputStream.write(tmpBuffer, 0, readBytesIndex);
            }

            resultBytes = byteArrayOutputStream.toByteArray();
            closeQuietly(inputStream);
        }
        return resultBytes;
    }

    /**
     * 安全地关闭可关闭的对象
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Closing the zip stream before toByteArray flushes the buffered bytes and the zip trailer
     * into the byte array. If an IOException is swallowed, the result holds only what was written
     * before it. A null input returns null.
     */
    public static byte[] compressZip(byte[] originBytes, @NonNull String entryName) {
        byte[] compressedBytes = null;
        if (originBytes != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(byteArrayOutputStream));
            InputStream inputStream = new ByteArrayInputStream(originBytes);
            try {
                zipOutputStream.putNextEntry(new ZipEntry(entryName));
                byte[] tmpBuffer = new byte[1024];
                int len;
                while ((len = inputStream.read(tmpBuffer)) != -1) {
                    zipOutputStream.write(tmpBuffer, 0, len);
                }
                zipOutputStream.closeEntry();
                zipOutputStream.close();
            } catch (IOException ignored) {
            }

            compressedBytes = byteArrayOutputStream.toByteArray();
            L.logErrorTagged(TAG, "[compressZip] original size: " + originBytes.length + " compressed size: " + compressedBytes.length);
        }
        return compressedBytes;
    }

    /**
     * A null or empty array returns 0, which looks the same as a real maximum of 0.
     */
    public static double max(double[] list) {
        double max = 0;
        if (list != null && list.length > 0) {
            max = list[0];
            for (int i = 0; i < list.length; i++) {
                max = Math.max(max, list[i]);
            }
        }
        return max;
    }

    /**
     * Truncates toward zero: 1.2345 s becomes 1234 ms.
     */
    public static long secondsToMillis(double seconds) {
        return (long) (seconds * 1000.0);
    }

    /**
     * Each pair of hex digits makes one byte, high nibble first. "1f" gives 0x1F (31), and "ff"
     * gives 255, which the cast stores as -1. The string must hold an even count of digits. An
     * empty or null string returns null.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = null;
        if (!TextUtils.isEmpty(hex)) {
            int len = hex.length();
            bytes = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                        + Character.digit(hex.charAt(i + 1), 16));
            }
        }
        return bytes;
    }

    /**
     * Returns the largest absolute jump between neighbouring values: [1,4,2] gives max(3,2) = 3.
     * Fewer than two values give 0.
     */
    public static double maxConsecutiveDelta(double[] list) {
        if (list.length < 2) {
            return 0.0;
        }
        double delta = 0;
        for (int i = 0; i < list.length - 1; i++) {
            delta = Math.max(delta, Math.abs(list[i] - list[i + 1]));
        }

        return delta;
    }

    /**
     * A null or empty array returns 0, the same as a real minimum of 0.
     */
    public static double min(double[] list) {
        double min = 0;
        if (list != null && list.length > 0) {
            min = list[0];
            for (int i = 0; i < list.length; i++) {
                min = Math.min(min, list[i]);
            }
        }
        return min;
    }

    /**
     * Returns the arithmetic mean, or 0 for a null or empty array.
     */
    public static double mean(double[] list) {
        double sum = 0;
        if (list != null && list.length > 0) {
            for (int i = 0; i < list.length; i++) {
                sum += list[i];
            }
            sum /= list.length;
        }
        return sum;
    }

    /**
     * Any exception, including one from a null context, gives false.
     */
    public static boolean isSpeakerphoneOn(Context context) {
        boolean isBtHeadsetOn = false;
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                isBtHeadsetOn = true;
            }
        } catch (Exception ignored) {
        }

        return isBtHeadsetOn;
    }

    /**
     * A null entry never counts as expired. L is compared with the elapsed device-clock time since
     * the entry's timestamp.
     */
    public static boolean isCacheExpired(TimeInterface s, long L) {
        return s != null && System.currentTimeMillis() - s.getTimeStamp() >= L;
    }

    /**
     * 是否有蓝牙权限
     */
    public static boolean hasBluetoothPermission(Context context) {
        // On API 31 and above, only BLUETOOTH_CONNECT is needed. Earlier versions need both coarse
        // location and BLUETOOTH. A null context gives false on either path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return context != null && context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context != null &&
                    context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    context.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Each call returns a new editor on the private driver preferences file, and its changes
     * persist only after apply or commit.
     */
    public static SharedPreferences.Editor getDriverPrefsEditor(Context context) {
        return getDriverPrefs(context).edit();
    }

    public static SharedPreferences getDriverPrefs(Context context) {
        return context.getSharedPreferences(Constants.SP_DRIVER_NAME, Context.MODE_PRIVATE);
    }

    @SuppressLint("MissingPermission")
    public static boolean isBluetoothHeadsetConnected(Context context) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();

        // The && chain runs the permission check before the profile query, so the query runs only
        // when permission is granted. A device with no Bluetooth adapter gives false.
        return defaultAdapter != null &&
                hasBluetoothPermission(context) &&
                defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    public static boolean isApolloFeatureEnabled(@NonNull ApolloOpenConfig cfg) {
        // Tests the bit of value 32 in the sensor rule version: 35 (0b100011) has it set, while 31
        // does not.
        return (cfg.getSensorRuleVersion() & 32) == 32;
    }
    /**
     * 蓝牙耳机是否打开
     */
    public static boolean isBluetoothA2dpOn(Context context) {
        boolean isBtHeadsetOn = false;
        // As in the other audio checks, any failure to reach the AudioManager gives false rather
        // than an exception.
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null && audioManager.isBluetoothA2dpOn()) {
                isBtHeadsetOn = true;
            }
        } catch (Exception ignored) {
        }

        return isBtHeadsetOn;
    }

    public static boolean isScreenInteractive(Context context) {
        // A null context or a missing PowerManager gives false, so an unknown state reads as not
        // interactive.
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null)
            return pm.isInteractive();
        return false;
    }

    /**
     * Prefix of the tracker's content-provider authorities: the host app's package name.
     */
    public static String getAuthorityPrefix(Context context) {
        return context.getPackageName();
    }

    public static boolean alwaysTrue() {
        return true;
    }

    public static boolean alwaysTrue1() {
        return true;
    }

    public static boolean alwaysTrue2() {
        return true;
    }

    public static boolean alwaysTrue3() {
        return true;
    }

    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isInfinite(double number) {
        // NaN is not infinite here, because both comparisons fail for it.
        return number == Double.NEGATIVE_INFINITY || number == Double.POSITIVE_INFINITY;
    }

    public static boolean isKeyguardLocked(Context context) {
        // There is no null check, so context must be non-null and the keyguard service must exist.
        KeyguardManager km = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    /**
     * 移除过时元素
     */
    public static void removeExpired(Queue<? extends TimeInterface> list, long timeoutInNano) {
        // Entries are polled from the head only while the head is expired, and the loop stops at
        // the first entry that is still fresh. It therefore removes every expired entry only when
        // the queue runs from oldest to newest.
        if (!isCollectionEmpty(list)) {
            while (true) {
                TimeInterface top = list.peek();
                if (top == null || !top.isExpire(timeoutInNano)) {
                    return;
                }
                list.poll();
            }
        }
    }

    /**
     * 有线耳机是否插入
     */
    public static boolean isWiredHeadsetOn(Context context) {
        boolean isBtHeadsetOn = false;
        // Any exception, including one from a null context, gives false.
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.isWiredHeadsetOn()) {
                isBtHeadsetOn = true;
            }
        } catch (Exception ignored) {
        }

        return isBtHeadsetOn;
    }
}
