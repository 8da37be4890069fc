/*
 * Wraps a native library: the static block loads it once, doInit runs its native init, and
 * getLocalIPStack runs its native IP stack detection. A static enable flag, shared by all
 * instances, gates both methods. It turns false when loading fails or when init returns nonzero or
 * throws; after that doInit does nothing and getLocalIPStack returns 1.
 */
package com.didiglobal.teemo;

import android.content.Context;

import com.didiglobal.teemo.util.Logger;

class TeemoJni {

    private static final String tag = "TeemoJni";

    public TeemoJni() {
    }

    private static boolean enable = true;

    static {
        try {
            System.loadLibrary("teemo_android");
        } catch (Throwable e) {
            // A failed load raises an Error rather than an Exception, hence the Throwable catch;
            // clearing the flag keeps the native methods from being called later.
            enable = false;
            Logger.e(tag, "load so error", e);
        }
    }

    private Object callback0(final int what, final int arg1, final String arg2,
                             final byte[] arg3) {
        switch (what) {
            case 0:
                Logger.i(arg2);
                break;
        }
        return null;
    }

    public Object callback(final int what, final int arg1, final String arg2,
                           final byte[] arg3) {
        try {
            System.out.println("devtag::: callback " + arg2);
            return callback0(what, arg1, arg2, arg3);
        } catch (Throwable e) {
        }
        return null;
    }

    public void doInit(Context context) {
        if (!enable) {
            return;
        }
        int re = -1;
        try {
            re = init(context);
        } catch (Throwable e) {
            Logger.e(tag, "init error", e);
        }
        if (re != 0) {
            enable = false;
        }
    }

    public int getLocalIPStack() {
        if (!enable) {
            return 1;
        }
        try {
            return localIPStackDetect();
        } catch (Throwable e) {
            Logger.e(tag, "get ip stack error", e);
        }
        return 1;
    }

    public native int init(Context context);

    public native int localIPStackDetect();
}
