/*
 * Answers free-space questions for internal and external storage using StatFs block counts times
 * block size. hasEnoughSpaceFor adds a 2 MB reserve to the requested size and checks external
 * space when external storage is mounted, otherwise internal space. The external getters return -1
 * when storage is not mounted, so a space check against them fails for any non-negative size.
 * formatSize turns a byte count into a whole number of B, KiB or MiB with thousands separators.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.didiglobal.express.driver.framework.DriverApplication;

import java.io.File;

public class MemoryStatus {

    /**
     * Sentinel returned by the external-storage getters when storage is not mounted.
     */
    public static final int UNAVAILABLE = -1;

    // 2MB
    public static final long RESERVED_BYTES = 2 * 1024 * 1024;

    /**
     * 判断 App 是否有足够存储空间
     */
    public static boolean hasEnoughSpaceFor(long sizeToSave){
        // Example: 3 MB requested means 3,145,728 + 2,097,152 = 5,242,880 bytes must be free.
        long approximateSpaceNeeded = sizeToSave + RESERVED_BYTES;
        if (MemoryStatus.isExternalStorageMounted()){
            return hasEnoughExternalSpace(approximateSpaceNeeded);
        } else {
            return hasEnoughInternalSpace(approximateSpaceNeeded);
        }
    }

    public static boolean hasEnoughExternalSpace(long sizeToSave){
        // Returns false for any non-negative size when storage is not mounted, because available
        // space is then -1.
        return sizeToSave <= MemoryStatus.getAvailableExternalStorage();
    }

    public static boolean hasEnoughInternalSpace(long sizeToSave){
        return sizeToSave <= MemoryStatus.getAvailableInternalStorage();
    }

    public static boolean hasEnoughSpaceAt(long sizeToSave, String path){
        return sizeToSave <= MemoryStatus.getAvailableBytes(path);
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableInternalStorage()   {
        Context context = DriverApplication.getInstance();
        // Measures the filesystem that holds the app's private files directory.
        File dir = context.getFilesDir();
        StatFs stat = new StatFs (dir.getPath());
        long    blockSize, availableBlocks;
        blockSize = stat.getBlockSize();
        availableBlocks = stat.getAvailableBlocks();
        // Multiplied as longs so large volumes do not overflow an int.
        return availableBlocks * blockSize;
    }

    public static long getTotalInternalStorage()  {
        // Measures the whole data partition, not only this app's directory.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long    blockSize, totalBlocks;
        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static long getAvailableBytes(String path){
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static long getAvailableExternalStorage() {
        if(isExternalStorageMounted()) {
            // Measures the volume behind FileUtil.getStorageDir.
            File path = FileUtil.getStorageDir();
            StatFs stat = new StatFs(path.getPath());
            long    blockSize, availableBlocks;
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return UNAVAILABLE;
        }
    }

    public static long getTotalExternalStorage() {
        if(isExternalStorageMounted()) {
            File path = FileUtil.getStorageDir();
            StatFs stat = new StatFs(path.getPath());
            long    blockSize, totalBlocks;
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return UNAVAILABLE;
        }
    }

    /**
     * Divides by 1024 at most twice with integer truncation, so 1,500,000 bytes becomes 1464 KiB
     * and then 1 MiB, shown as "1MiB".
     */
    public static String formatSize(long size) {
        String suffix = "B";

        if (size >= 1024) {
            suffix = "KiB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MiB";
                size /= 1024;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Inserts commas every three digits from the right, so 5120 MiB becomes "5,120MiB"; values
        // under 1000 get no comma.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        resultBuffer.append(suffix);

        return resultBuffer.toString();
    }

}
