/*
 * Shows toasts built from a custom ToastView, centred on screen and always created on the UI
 * thread. On Android 7.1.1 (API 25), each toast's internal handler is swapped by reflection for a
 * wrapper that swallows exceptions during message dispatch, so failures inside the toast's own
 * message handling do not crash the app.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.ThreadUtils;
import com.didiglobal.express.driver.hummer.export.ToastView;

import java.lang.reflect.Field;

public class ToastUtils {
    public static final Long NORMAL_STYLE = 0L;

    public static void show(Context context, String message) {
        showStyledToast(context, message, NORMAL_STYLE);
    }


    public static class SafelyHandlerWrapper extends Handler {
        public Handler handler;

        public SafelyHandlerWrapper(Handler impl) {
            handler = impl;
        }


        @Override
        public void dispatchMessage(Message msg) {
            // Delegates to the wrapped handler's dispatchMessage so its usual routing to callback
            // or handleMessage is kept. Any Exception thrown there is dropped.
            try {
                handler.dispatchMessage(msg);
            } catch (Exception e) {
                //ignore
            }
        }


        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            handler.handleMessage(msg);
        }
    }

    public static void applySafeHandler(Toast toast) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) { //7.1.1系统捕获自定义Toast的Crash
            try {
                // Looks up the private mTN field and its mHandler field by name. If either is
                // missing or cannot be accessed, the exception is printed and the toast is shown
                // unchanged.
                Field mTN = Toast.class.getDeclaredField("mTN");
                mTN.setAccessible(true);
                Field mHandler = mTN.getType().getDeclaredField("mHandler");
                mHandler.setAccessible(true);
                Object tn = mTN.get(toast);
                Handler preHandler = (Handler) mHandler.get(tn);
                mHandler.set(tn, new SafelyHandlerWrapper(preHandler));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public static void showStyledToast(final Context context, final String message, final long toastStyle) {
        // Posts to the UI thread because the Toast and ToastView are created here. The lambda
        // keeps the context referenced until it runs.
        ThreadUtils.runOnUiThread(() -> {
            Toast t = new Toast(context);
            ToastView tv = new ToastView(context, message, toastStyle);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.setView(tv);
            applySafeHandler(t);
            t.show();
        });
    }
}
