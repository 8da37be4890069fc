// Stand-in for the speech SDK's client of the maker's voiceprint service, which no build here can
// reach: the file is read to check it exists, and every upload then reports failure (-1), so the
// caller's failure path (delete the file, report) runs.
package com.weltetor.didispeech.register;

import android.content.Context;

import java.io.File;

public class VoiceHttpClient {

    public interface RegisterCallback {
        void onSuccess();

        void onFailure(int code, String message);
    }

    private final Context context;

    public VoiceHttpClient(Context context) {
        this.context = context;
    }

    public void uploadAudioFile(String uid, String path, RegisterCallback callback) {
        if (callback == null) {
            return;
        }
        if (path == null || !new File(path).isFile()) {
            callback.onFailure(-2, "no file " + path);
            return;
        }
        callback.onFailure(-1, "voiceprint service unavailable");
    }
}
