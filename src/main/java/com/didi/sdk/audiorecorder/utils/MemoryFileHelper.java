package com.didi.sdk.audiorecorder.utils;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;
import android.os.SharedMemory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Opens, in this process, a MemoryFile shared by another one through its file descriptor. The
 * platform offers no public call for this, so the descriptor is wrapped into SharedMemory and put
 * into a MemoryFile by reflection. Returns null where that fails.
 */
public class MemoryFileHelper {

    public static MemoryFile openMemoryFile(ParcelFileDescriptor pfd, int length, int mode) {
        if (pfd == null) {
            return null;
        }
        try {
            Method fromFd = SharedMemory.class.getDeclaredMethod("fromFileDescriptor", ParcelFileDescriptor.class);
            fromFd.setAccessible(true);
            SharedMemory shared = (SharedMemory) fromFd.invoke(null, pfd);
            MemoryFile file = new MemoryFile(null, 1);
            Field sharedField = MemoryFile.class.getDeclaredField("mSharedMemory");
            sharedField.setAccessible(true);
            ((SharedMemory) sharedField.get(file)).close();
            sharedField.set(file, shared);
            Field mapping = MemoryFile.class.getDeclaredField("mMapping");
            mapping.setAccessible(true);
            mapping.set(file, (mode & 2) != 0 ? shared.mapReadWrite() : shared.mapReadOnly());
            return file;
        } catch (Throwable e) {
            LogUtil.log("MemoryFileHelper open failed, length " + length, e);
            return null;
        }
    }
}
