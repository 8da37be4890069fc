package com.didichuxing.diface.biz.guide.M;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * The face guide the gateway answers: code 100000 goes on, 100006 asks for an appeal.
 */
public class GuideResult extends BaseResult {

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        /** 2: the bioassay check, 3: self liveness, else the vendor's check. */
        public int alivePlan;
        public boolean show_guide_page;
        public String user_name;
        public String[] highlightKeys;
        public List<String> flipCameraType;
        public AppealInfo appealInfo;
        public CaptureInfo captureInfo;

        public AppealInfo getAppealInfo() {
            return appealInfo;
        }

        public static class AppealInfo implements Serializable {
            public String name;
            public String offlineLink;
        }

        /** Whether and how the detection videos are recorded and uploaded. */
        public static class CaptureInfo implements Serializable {
            public boolean captureAttackEnable;
            public boolean captureDetectEnable;
            public int captureAttackType;
            public int captureDetectType;
            /** Upload limits in MB on Wi-Fi and on mobile data. */
            public long thresholdWifi;
            public long threshold4G;
        }
    }
}
