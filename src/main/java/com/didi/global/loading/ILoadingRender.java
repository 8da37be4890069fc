/*
 * Contract for a loading animation renderer: it is configured through prepare, inserts its view
 * into a container and the decor view, and reports lifecycle and drawable events through a
 * Callback. Because it extends Animatable, every implementation also provides start, stop and
 * isRunning.
 */
package com.didi.global.loading;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

public interface ILoadingRender extends Animatable {

    /**
     * 在这里执行参数配置
     */
    void prepare (Context context, Bundle bundle);

    /**
     * 在这里插入View
     */
    void attachView(View container, ViewGroup decorView);

    void setCallback(Callback callback);

    View getView();

    Rect getBounds();

    /**
     * Extends Drawable.Callback, so implementers handle invalidate and schedule requests alongside
     * the lifecycle events.
     */
    interface Callback extends Drawable.Callback {

        /**
         * onStart事件
         */
        void onStart();

        /**
         * onStop事件
         */
        void onStop();

        /**
         * 带参数的创建事件
         */
        void onCreate(Bundle bundle);

        /**
         * 销毁释放
         */
        void onDestroy();

    }

    /**
     * Implements every Callback method as a no-op, so users can subclass it and override only the
     * events they need.
     */
    class SimpleCallback implements Callback {

        @Override
        public void onStart() {}

        @Override
        public void onStop() {}

        @Override
        public void onCreate(Bundle argument) {}

        @Override
        public void onDestroy() {}

        @Override
        public void invalidateDrawable(Drawable drawable) {}

        @Override
        public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {}

        @Override
        public void unscheduleDrawable(Drawable drawable, Runnable runnable) {}

    }

}
