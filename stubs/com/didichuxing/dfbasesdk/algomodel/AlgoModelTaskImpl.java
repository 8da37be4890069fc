// Stand-in for the safety SDK's algorithm-model download task (the engines' model files; no
// model service here): a task is its params and its callback.
package com.didichuxing.dfbasesdk.algomodel;

import android.content.Context;

public class AlgoModelTaskImpl {

    public static class Params {
        public int type;
        public String sdkVersion;
        public int background;
        public String[] modelFilesNames;
        public String targetModelVer;
    }

    /** Download progress and result; override what you need. */
    public abstract static class Callback {
        public void onSuccess(int type, String jsonParams) {
        }

        public void onStatusChanged(int type, int code, String errorMsg) {
        }

        public void onMessage(int phase, int progress, String speed) {
        }

        public void onLowStorage(int type) {
        }

        public void onUnavailable(int type) {
        }

        public void onFail(int type) {
        }
    }

    public final Context context;
    public final Params params;
    public final Callback callback;

    public AlgoModelTaskImpl(Context context, Params params, Callback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }
}
