// Stand-in for the speech SDK's task pool: runs each task on its own pooled background thread.
package com.weltetor.didispeech.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceTaskHelper {
    private static final VoiceTaskHelper INSTANCE = new VoiceTaskHelper();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static VoiceTaskHelper getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
