// Stand-in for the audio-recorder SDK's pluggable upload: a host may send the recorded files
// itself; it must then call the listener once per file.
package com.didi.sdk.audiorecorder.net;

import com.didi.sdk.audiorecorder.helper.AudioUploader;
import com.didi.sdk.audiorecorder.model.RecordResult;

public interface UploadService {
    void upload(RecordResult recordResult, AudioUploader.UploadListener listener);
}
