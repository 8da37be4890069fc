// Stand-in for the face SDK's recording helper: keeps the recordings folder small (at most
// maxFiles files and maxMb megabytes, the newest kept) and uploads a check's video.
package com.didi.security.diface.video;

import android.text.TextUtils;

import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.security.diface.utils.ApiUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class RecordHelper {

    private final int maxFiles;
    private final int maxMb;
    private final BuryPoint buryPoint;

    public RecordHelper(int maxFiles, int maxMb) {
        this(maxFiles, maxMb, null);
    }

    public RecordHelper(int maxFiles, int maxMb, BuryPoint buryPoint) {
        this.maxFiles = maxFiles;
        this.maxMb = maxMb;
        this.buryPoint = buryPoint;
    }

    /** Deletes the oldest recordings next to the given one beyond the limits. */
    public void processRecord(String recordPath) {
        if (TextUtils.isEmpty(recordPath)) {
            return;
        }
        File dir = new File(recordPath).getParentFile();
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());
        long total = 0;
        for (int i = 0; i < files.length; i++) {
            total += files[i].length();
            if (i >= maxFiles || total > maxMb * 1024L * 1024L) {
                files[i].delete();
            }
        }
    }

    /** Uploads the video with the flow's ids; the answer is only tracked. */
    public void uploadVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).isFile()) {
            return;
        }
        Map<String, Object> body = new HashMap<>();
        if (OneSdkManager.getOneSdkParam() != null) {
            body.put("oneId", OneSdkManager.getOneSdkParam().oneId);
            body.put("token", OneSdkManager.getOneSdkParam().token);
            body.put("bizCode", OneSdkManager.getOneSdkParam().bizCode);
        }
        body.put("video", new File(videoPath));
        OneSdkService service = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(OneSdkService.class,
                OneSdkManager.resolveUrl(ApiUtil.path + "/dd_face_upload_video"));
        service.postUpload(body, new HashMap<String, Object>(), new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (buryPoint != null) {
                    buryPoint.trackRecordEvent("uploadVideo", "ok");
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (buryPoint != null) {
                    buryPoint.trackRecordEvent("uploadVideo", String.valueOf(e));
                }
            }
        });
    }
}
