/*
 * Compresses one image file in the background and reports the outcome to a listener on the main
 * thread. The Builder collects path, target folder, size limit, filter and listener, and its
 * launch() builds a Luban from them. launch() checks the path, posts onStart, then runs compress()
 * on the shared background executor. compress() passes filtered paths through, otherwise writes a
 * new file named by the current time into the target folder through Engine.
 */
package com.didi.nb_camera.compress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.nb_camera.base.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Compresses one picture on the background executor with Engine and reports on the main thread.
 */
public class Luban {
    public final String path;
    public final String targetDir;
    public final int maxSizeKb;
    public final CompressionPredicate predicate;
    public final OnCompressListener listener;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread whichever
     * thread posts it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public Luban(Builder builder) {
        this.path = builder.path;
        this.targetDir = builder.targetDir;
        this.maxSizeKb = builder.maxSizeKb;
        this.predicate = builder.predicate;
        this.listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public final void launch() {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path fails fast with onError; no onStart and no background work
            // follow.
            post(() -> listener.onError(new NullPointerException("image file cannot be null")));
            return;
        }
        post(listener::onStart);
        ThreadUtils.bgThreadExecutor.execute(() -> {
            try {
                File result = compress();
                if (result == null) {
                    post(() -> listener.onError(new IOException("compress failed: " + path)));
                } else {
                    post(() -> listener.onSuccess(result));
                }
            } catch (Exception e) {
                post(() -> listener.onError(e));
            }
        });
    }

    /**
     * Paths the predicate refuses come back unchanged.
     */
    public final File compress() throws IOException {
        // A refused path is not copied: the listener receives a File for the original path.
        if (predicate != null && !predicate.apply(path)) {
            return new File(path);
        }
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only a .png suffix, in any letter case, keeps PNG output; every other extension is
        // written as a .jpg file, e.g. photo.HEIC becomes <millis>.jpg.
        boolean png = path.toLowerCase().endsWith(".png");
        File out = new File(dir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        // Engine gets a provider instead of a stream; each open() call creates a new
        // FileInputStream on the source path.
        InputStreamProvider provider = new InputStreamProvider() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(path);
            }

            @Override
            public String getPath() {
                return path;
            }
        };
        return new Engine(provider, out, png, maxSizeKb).compressToFile();
    }

    private void post(Runnable runnable) {
        // With no listener nothing is posted, so the compression still runs but reports nothing.
        if (listener != null) {
            handler.post(runnable);
        }
    }

    public static class Builder {
        public final Context context;
        public String path;
        public String targetDir;
        /**
         * Size limit in KB handed to Engine; 100 unless setMaxSize changes it.
         */
        public int maxSizeKb = 100;
        public CompressionPredicate predicate;
        public OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            this.path = path;
            return this;
        }

        public Builder setMaxSize(int maxSizeKb) {
            this.maxSizeKb = maxSizeKb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
