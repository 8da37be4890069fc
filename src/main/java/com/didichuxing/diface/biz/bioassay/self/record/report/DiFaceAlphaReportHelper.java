/*
 * Static helpers that send tracking events about video capture and upload through DiFaceFacade,
 * each under a fixed event id. Most build their parameters with DiFaceLogger.buildCommonParams
 * using the same second argument and then add their own fields. reportRecordAction is the
 * exception: it sends a bare event with no parameters.
 */
package com.didichuxing.diface.biz.bioassay.self.record.report;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.NetworkUtils;
import com.didichuxing.diface.biz.bioassay.self.record.strategy.RecordAction;
import com.didichuxing.diface.biz.guide.M.GuideResult;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.logger.DiFaceLogger;

import java.util.HashMap;

public class DiFaceAlphaReportHelper {

    public static void reportVideoStartWithoutFace() {
        // Passes null, and the map returned by buildCommonParams is what gets sent.
        DiFaceFacade.getInstance().reportEventWithParams("69", DiFaceLogger.buildCommonParams(null, "2"));
    }

    public static void reportVideoCollect(boolean isFace, GuideResult.Result.CaptureInfo captureInfo) {
        // Both the key and the event id follow isFace. With faces, captureAttackEnable is
        // reported; without faces, captureDetectEnable is reported. A null captureInfo reports
        // "0".
        String key = isFace ? "video_collect_on_withFaces" : "video_collect_on_withoutFaces";
        String event = isFace ? "71" : "70";

        boolean isOn = false;
        if (captureInfo != null) {
            isOn = isFace ? captureInfo.captureAttackEnable : captureInfo.captureDetectEnable;
        }
        HashMap<String, Object> parameterMap = new HashMap<>(2);
        parameterMap.put(key, isOn ? "1" : "0");
        // Called for its effect on parameterMap; its return value is not used here.
        DiFaceLogger.buildCommonParams(parameterMap, "2");
        DiFaceFacade.getInstance().reportEventWithParams(event, parameterMap);
    }

    public static void reportVideoEndWithFace() {
        DiFaceFacade.getInstance().reportEventWithParams("72", DiFaceLogger.buildCommonParams(null, "2"));
    }

    public static void reportRecordAction(RecordAction action) {
        // Any action other than HAVE_FACE_RECORD, including null, is sent under the second event
        // id.
        String eventId = action == RecordAction.HAVE_FACE_RECORD ? "73" : "74";
        DiFaceFacade.getInstance().reportEvent(eventId);
    }

    public static void reportRecordError(String recordError, RecordAction action) {
        HashMap<String, Object> parameterMap = new HashMap<>(3);
        DiFaceLogger.buildCommonParams(parameterMap, "2");
        parameterMap.put("error", recordError);
        String type;
        // A null action gets its own type string. HAVE_FACE_RECORD maps to "attack", and every
        // other action maps to "detect".
        if (action == null) {
            type = "unkown";
        } else {
            type = action == RecordAction.HAVE_FACE_RECORD ? "attack" : "detect";
        }
        parameterMap.put("recordType", type);
        DiFaceFacade.getInstance().reportEventWithParams("79", parameterMap);
    }

    public static void reportUploadResult(Context context, RecordAction action, boolean isSuccess) {
        HashMap<String, Object> parameterMap = new HashMap<>(2);
        HashMap<String, Object> resultMap = new HashMap<>(3);

        DiFaceLogger.buildCommonParams(parameterMap, "2");
        resultMap.put("code", isSuccess ? "success" : "fail");
        try {
            // Wrapped so that a failed network lookup only drops netCondition; the event is still
            // sent.
            resultMap.put("netCondition", NetworkUtils.getNetworkStatus(context).type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isSuccess) {
            resultMap.put("errorMsg", "文件太大或者无网络");
        }
        // The result map is nested under a single key chosen by action. Anything other than
        // HAVE_FACE_RECORD, including null, uses the detect-video key.
        parameterMap.put(action == RecordAction.HAVE_FACE_RECORD ? "uploadCollectVideo" : "uploadDetectVideo", resultMap);
        DiFaceFacade.getInstance().reportEventWithParams("75", parameterMap);
    }
}
