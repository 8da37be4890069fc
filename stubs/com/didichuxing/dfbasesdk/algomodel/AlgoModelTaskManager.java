// Stand-in for the safety SDK's algorithm-model manager (the engines' model files; no model
// service here): every download task ends in onStatusChanged(type, 22, ..) then onFail(type).
// Models live under files/algo_model/<type>.
package com.didichuxing.dfbasesdk.algomodel;

import android.content.Context;

import java.io.File;

public final class AlgoModelTaskManager {
    /** status code of a failed model download */
    public static final int STATUS_DOWNLOAD_FAILED = 22;

    private AlgoModelTaskManager() {
    }

    /** The model types the app uses (face, ocr, ..): nothing to set up without a model service. */
    public static void init(Context context, int... types) {
    }

    public static String getModelDir(Context context, int type) {
        return new File(context.getFilesDir(), "algo_model/" + type).getAbsolutePath();
    }

    public static void execute(AlgoModelTaskImpl task, String configUrl, String fallbackUrl) {
        run(task);
    }

    public static void executeTask(AlgoModelTaskImpl task, String configUrl, String fallbackUrl) {
        run(task);
    }

    public static void startTask(AlgoModelTaskImpl task, String configUrl, String fallbackUrl) {
        run(task);
    }

    private static void run(AlgoModelTaskImpl task) {
        if (task.callback == null) {
            return;
        }
        int type = task.params == null ? -1 : task.params.type;
        task.callback.onStatusChanged(type, STATUS_DOWNLOAD_FAILED, "no model service");
        task.callback.onFail(type);
    }
}
