// Stand-in for the onesdk camera SDK's video recording callback.
package com.didi.safety.onesdk.callback;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface RecordCallback {

    void onRecordStart();

    void onRecordException(Exception e);

    void onRecordSuccess(@NonNull RecordResult result);

    /** The files of one recording, one per requested video config. */
    class RecordResult {
        public List<File> videoFileList = new ArrayList<>();
    }
}
