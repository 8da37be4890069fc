/*
 * Builds analytics events for the capture flows and sends them. Each instance holds one
 * BusinessParam and a map of codes. Every public event method passes its arguments to track(),
 * which merges the param's fields, then the stored codes, then the arguments as text into one
 * attribute map and hands that map to Omega.trackEvent. The set* methods send nothing; they only
 * change what later events carry, so call them before the event that should include the value.
 */
package com.didi.safety.onesdk.business;

import com.didichuxing.omega.sdk.Omega;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 埋点: each track/report call sends one Omega event named "onesdk_" + the method name, with the
 * business params, the codes set on this instance and the call's arguments ("args").
 */
public class BuryPoint {

    /** Who and where: copied into every event. */
    public static class BusinessParam {
        /**
         * Plain fields read by toMap() each time an event is built; any field left unset is sent
         * as null or 0.
         */
        public String oneId;
        public String token;
        public int bizCode;
        public List<String> cardArray;
        public String collectCard;
        public int algo;
        /**
         * -1 until it is set, so events sent before a plan is known report alive_plan as -1.
         */
        public int alivePlan = -1;
        public String pageId;
        public String preId;
        public int captureSeq;
        public int featureNumbers;
        public String isRealTimeUpload;
        public String oneStopModel;
        public int product;

        public Map<String, Object> toMap() {
            // A new map on every call, so track() can add keys to it without changing this object.
            Map<String, Object> map = new HashMap<>();
            map.put("oneId", oneId);
            map.put("token", token);
            map.put("bizCode", bizCode);
            // The list is sent as text, e.g. [A, B] for two entries; a null list stays a null
            // value instead of becoming the text "null".
            map.put("cardArray", cardArray == null ? null : String.valueOf(cardArray));
            map.put("collectCard", collectCard);
            map.put("algo", algo);
            // The key is alive_plan with an underscore, unlike the camel-case keys around it, so
            // queries on the reported data must use that spelling.
            map.put("alive_plan", alivePlan);
            map.put("pageId", pageId);
            map.put("preId", preId);
            map.put("captureSeq", captureSeq);
            map.put("featureNumbers", featureNumbers);
            map.put("isRealTimeUpload", isRealTimeUpload);
            map.put("oneStopModel", oneStopModel);
            map.put("product", product);
            return map;
        }
    }

    /**
     * Never null after construction; callers may change its fields between events, and each event
     * reads them when it is built.
     */
    public final BusinessParam param;
    /**
     * Each key keeps its last value and rides along on every later event from this instance;
     * nothing in this class clears it.
     */
    private final Map<String, Object> codes = new HashMap<>();

    public BuryPoint(BusinessParam param) {
        // A null param is replaced by an empty one so that toMap() in track() cannot fail; such
        // events carry null and 0 fields and alive_plan -1.
        this.param = param == null ? new BusinessParam() : param;
    }

    public void setErrorCode(int code) {
        // Only stores the code and sends no event; a second call overwrites the first value.
        codes.put("errorCode", code);
    }

    public void setFinalErrorCode(int code) {
        codes.put("finalErrorCode", code);
    }

    public void setResultCode(int code) {
        codes.put("resultCode", code);
    }

    public void setNfcSupported(boolean supported) {
        // Stored as a Boolean, so events carry nfcSupported as true or false, not as a number.
        codes.put("nfcSupported", supported);
    }

    private void track(String event, Object[] args) {
        Map<String, Object> attrs = param.toMap();
        // Codes are put after the param fields and args after the codes, so a later put would win
        // on a shared key; the code keys and args shown do not clash with toMap's keys.
        attrs.putAll(codes);
        // deepToString also prints nested arrays: arguments (1, "a", new int[]{2, 3}) give [1, a,
        // [2, 3]], and no arguments give []. A lone null argument arrives as a null array and is
        // written as [null], the same text as a one-element array holding null.
        attrs.put("args", args == null ? "[null]" : Arrays.deepToString(args));
        // The event name is the literal passed in with the prefix added, e.g. onesdk_reportExit.
        Omega.trackEvent("onesdk_" + event, attrs);
    }

    public void trackRealTimeUpload(Object... args) {
        // The event name comes from this string, not from the method name: renaming the method
        // still sends onesdk_trackRealTimeUpload unless the string is changed as well.
        track("trackRealTimeUpload", args);
    }

    public void reportBusinessCancel(Object... args) {
        track("reportBusinessCancel", args);
    }

    public void reportConfigModel(Object... args) {
        track("reportConfigModel", args);
    }

    public void reportDetectResult(Object... args) {
        // Sends onesdk_reportDetectResult, a separate event from the onesdk_trackDetectResult sent
        // by trackDetectResult.
        track("reportDetectResult", args);
    }

    public void reportEntryError(Object... args) {
        track("reportEntryError", args);
    }

    public void reportErrorCode(Object... args) {
        // Unlike setErrorCode, this sends an event at once; values passed here land only in args,
        // not in the errorCode attribute.
        track("reportErrorCode", args);
    }

    public void reportErrorDetail(Object... args) {
        track("reportErrorDetail", args);
    }

    public void reportExit(Object... args) {
        // reportExit, trackExit, trackSdkExit and trackExitWithoutProcess each send an event with
        // a different name, and none of them clears the stored codes.
        track("reportExit", args);
    }

    public void reportExitShow(Object... args) {
        track("reportExitShow", args);
    }

    public void reportFailure(Object... args) {
        track("reportFailure", args);
    }

    public void reportModelCheck(Object... args) {
        track("reportModelCheck", args);
    }

    public void reportModelStatus(Object... args) {
        track("reportModelStatus", args);
    }

    public void reportNfcEnabled(Object... args) {
        track("reportNfcEnabled", args);
    }

    public void reportOneIdDemote(Object... args) {
        track("reportOneIdDemote", args);
    }

    public void reportPageShow(Object... args) {
        // Sends onesdk_reportPageShow, distinct from the onesdk_trackPageShow sent by
        // trackPageShow, though both carry the same attribute layout.
        track("reportPageShow", args);
    }

    public void reportReadClick(Object... args) {
        track("reportReadClick", args);
    }

    public void reportRepeatEntry(Object... args) {
        track("reportRepeatEntry", args);
    }

    public void reportRequest(Object... args) {
        track("reportRequest", args);
    }

    public void reportResult(Object... args) {
        track("reportResult", args);
    }

    public void reportSdkResult(Object... args) {
        track("reportSdkResult", args);
    }

    public void reportSuccess(Object... args) {
        track("reportSuccess", args);
    }

    public void trackAgreementClick(Object... args) {
        track("trackAgreementClick", args);
    }

    public void trackAlbumButtonShow(Object... args) {
        track("trackAlbumButtonShow", args);
    }

    public void trackAlbumClick(Object... args) {
        track("trackAlbumClick", args);
    }

    public void trackAlbumEntranceShow(Object... args) {
        track("trackAlbumEntranceShow", args);
    }

    public void trackAlbumImageError(Object... args) {
        track("trackAlbumImageError", args);
    }

    public void trackAlbumImageInvalid(Object... args) {
        track("trackAlbumImageInvalid", args);
    }

    public void trackAlbumResult(Object... args) {
        track("trackAlbumResult", args);
    }

    public void trackAlbumUploadResult(Object... args) {
        track("trackAlbumUploadResult", args);
    }

    public void trackAlertKnowClick(Object... args) {
        track("trackAlertKnowClick", args);
    }

    public void trackAlertShow(Object... args) {
        track("trackAlertShow", args);
    }

    public void trackAlgoStart(Object... args) {
        track("trackAlgoStart", args);
    }

    public void trackAlgoStatus(Object... args) {
        track("trackAlgoStatus", args);
    }

    public void trackAppealContinueClick(Object... args) {
        track("trackAppealContinueClick", args);
    }

    public void trackAppealDialogShow(Object... args) {
        track("trackAppealDialogShow", args);
    }

    public void trackAppealErrorShow(Object... args) {
        track("trackAppealErrorShow", args);
    }

    public void trackAppealExitClick(Object... args) {
        track("trackAppealExitClick", args);
    }

    public void trackAppealFailResult(Object... args) {
        track("trackAppealFailResult", args);
    }

    public void trackAppealKnowClick(Object... args) {
        track("trackAppealKnowClick", args);
    }

    public void trackAppealQuitClick(Object... args) {
        track("trackAppealQuitClick", args);
    }

    public void trackAppealQuitDialogShow(Object... args) {
        track("trackAppealQuitDialogShow", args);
    }

    public void trackAppealResult(Object... args) {
        track("trackAppealResult", args);
    }

    public void trackAppealRetryClick(Object... args) {
        track("trackAppealRetryClick", args);
    }

    public void trackAppealStageDialogShow(Object... args) {
        track("trackAppealStageDialogShow", args);
    }

    public void trackAppealStageExitClick(Object... args) {
        track("trackAppealStageExitClick", args);
    }

    public void trackAppealStageFailResult(Object... args) {
        track("trackAppealStageFailResult", args);
    }

    public void trackAppealStageRetryClick(Object... args) {
        track("trackAppealStageRetryClick", args);
    }

    public void trackAuthCheckFailed(Object... args) {
        track("trackAuthCheckFailed", args);
    }

    public void trackAuthCheckResult(Object... args) {
        track("trackAuthCheckResult", args);
    }

    public void trackBluetoothCollect(Object... args) {
        track("trackBluetoothCollect", args);
    }

    public void trackCameraClose(Object... args) {
        track("trackCameraClose", args);
    }

    public void trackCameraCost(Object... args) {
        track("trackCameraCost", args);
    }

    public void trackCameraError(Object... args) {
        track("trackCameraError", args);
    }

    public void trackCameraException(Object... args) {
        track("trackCameraException", args);
    }

    public void trackCameraInfo(Object... args) {
        track("trackCameraInfo", args);
    }

    public void trackCameraOpen(Object... args) {
        track("trackCameraOpen", args);
    }

    public void trackCameraParams(Object... args) {
        track("trackCameraParams", args);
    }

    public void trackCameraReady(Object... args) {
        track("trackCameraReady", args);
    }

    public void trackCameraSwitch(Object... args) {
        track("trackCameraSwitch", args);
    }

    public void trackCancelDialogShow(Object... args) {
        track("trackCancelDialogShow", args);
    }

    public void trackCaptureFail(Object... args) {
        track("trackCaptureFail", args);
    }

    public void trackCaptureStart(Object... args) {
        // captureSeq is read from param when the event is built, so a value changed after this
        // call shows only on later events.
        track("trackCaptureStart", args);
    }

    public void trackCaptureSuccess(Object... args) {
        track("trackCaptureSuccess", args);
    }

    public void trackCloseClick(Object... args) {
        track("trackCloseClick", args);
    }

    public void trackColorError(Object... args) {
        track("trackColorError", args);
    }

    public void trackConfirmQuitClick(Object... args) {
        track("trackConfirmQuitClick", args);
    }

    public void trackConfirmQuitStepClick(Object... args) {
        track("trackConfirmQuitStepClick", args);
    }

    public void trackContinueClick(Object... args) {
        track("trackContinueClick", args);
    }

    public void trackContinueStepClick(Object... args) {
        track("trackContinueStepClick", args);
    }

    public void trackDegradeCapture(Object... args) {
        track("trackDegradeCapture", args);
    }

    public void trackDetectContinue(Object... args) {
        track("trackDetectContinue", args);
    }

    public void trackDetectFailDialogShow(Object... args) {
        track("trackDetectFailDialogShow", args);
    }

    public void trackDetectFailKnowClick(Object... args) {
        track("trackDetectFailKnowClick", args);
    }

    public void trackDetectFailResult(Object... args) {
        track("trackDetectFailResult", args);
    }

    public void trackDetectOvertimeShow(Object... args) {
        track("trackDetectOvertimeShow", args);
    }

    public void trackDetectPause(Object... args) {
        track("trackDetectPause", args);
    }

    public void trackDetectQuit(Object... args) {
        track("trackDetectQuit", args);
    }

    public void trackDetectResult(Object... args) {
        // Sends onesdk_trackDetectResult; reportDetectResult sends its own separate event.
        track("trackDetectResult", args);
    }

    public void trackDetectStart(Object... args) {
        track("trackDetectStart", args);
    }

    public void trackDetectTimeout(Object... args) {
        track("trackDetectTimeout", args);
    }

    public void trackDialogCancelClick(Object... args) {
        track("trackDialogCancelClick", args);
    }

    public void trackDialogConfirmClick(Object... args) {
        track("trackDialogConfirmClick", args);
    }

    public void trackDialogShow(Object... args) {
        track("trackDialogShow", args);
    }

    public void trackEidDialogShow(Object... args) {
        track("trackEidDialogShow", args);
    }

    public void trackEidKnowClick(Object... args) {
        track("trackEidKnowClick", args);
    }

    public void trackEidRereadClick(Object... args) {
        track("trackEidRereadClick", args);
    }

    public void trackEnterPage(Object... args) {
        track("trackEnterPage", args);
    }

    public void trackError(Object... args) {
        track("trackError", args);
    }

    public void trackErrorCode(Object... args) {
        // Sends onesdk_trackErrorCode, distinct from reportErrorCode's event; the stored errorCode
        // and finalErrorCode attributes ride along on both.
        track("trackErrorCode", args);
    }

    public void trackException(Object... args) {
        track("trackException", args);
    }

    public void trackExit(Object... args) {
        track("trackExit", args);
    }

    public void trackExitWithoutProcess(Object... args) {
        track("trackExitWithoutProcess", args);
    }

    public void trackFailResult(Object... args) {
        track("trackFailResult", args);
    }

    public void trackFlashChange(Object... args) {
        track("trackFlashChange", args);
    }

    public void trackFlashlightClick(Object... args) {
        track("trackFlashlightClick", args);
    }

    public void trackFocus(Object... args) {
        track("trackFocus", args);
    }

    public void trackFppDetectFinish(Object... args) {
        track("trackFppDetectFinish", args);
    }

    public void trackFppDetectStart(Object... args) {
        track("trackFppDetectStart", args);
    }

    public void trackFppFail(Object... args) {
        track("trackFppFail", args);
    }

    public void trackFppPreDetect(Object... args) {
        track("trackFppPreDetect", args);
    }

    public void trackFrameStats(Object... args) {
        track("trackFrameStats", args);
    }

    public void trackGuideResponse(Object... args) {
        track("trackGuideResponse", args);
    }

    public void trackHintShown(Object... args) {
        track("trackHintShown", args);
    }

    public void trackInfo(Object... args) {
        track("trackInfo", args);
    }

    public void trackLightStatus(Object... args) {
        track("trackLightStatus", args);
    }

    public void trackLinkClick(Object... args) {
        track("trackLinkClick", args);
    }

    public void trackMemoryAndBattery(Object... args) {
        track("trackMemoryAndBattery", args);
    }

    public void trackModelKey(Object... args) {
        track("trackModelKey", args);
    }

    public void trackNfcAvailable(Object... args) {
        track("trackNfcAvailable", args);
    }

    public void trackOdrResource(Object... args) {
        track("trackOdrResource", args);
    }

    public void trackPageHidden(Object... args) {
        track("trackPageHidden", args);
    }

    public void trackPageShow(Object... args) {
        // The counterpart of reportPageShow; both names are kept as separate events.
        track("trackPageShow", args);
    }

    public void trackPause(Object... args) {
        track("trackPause", args);
    }

    public void trackPermission(Object... args) {
        track("trackPermission", args);
    }

    public void trackPicCounts(Object... args) {
        track("trackPicCounts", args);
    }

    public void trackPreviewFail(Object... args) {
        track("trackPreviewFail", args);
    }

    public void trackPreviewPause(Object... args) {
        track("trackPreviewPause", args);
    }

    public void trackPreviewShow(Object... args) {
        track("trackPreviewShow", args);
    }

    public void trackPreviewStart(Object... args) {
        track("trackPreviewStart", args);
    }

    public void trackPreviewStop(Object... args) {
        track("trackPreviewStop", args);
    }

    public void trackPreviewSuccess(Object... args) {
        track("trackPreviewSuccess", args);
    }

    public void trackProcessLog(Object... args) {
        // Array arguments are expanded in full by deepToString, so the args text grows with every
        // element passed.
        track("trackProcessLog", args);
    }

    public void trackRandomPosition(Object... args) {
        track("trackRandomPosition", args);
    }

    public void trackRecordEvent(Object... args) {
        track("trackRecordEvent", args);
    }

    public void trackRecordFail(Object... args) {
        track("trackRecordFail", args);
    }

    public void trackRecordStart(Object... args) {
        track("trackRecordStart", args);
    }

    public void trackResultFailure(Object... args) {
        track("trackResultFailure", args);
    }

    public void trackResultSuccess(Object... args) {
        track("trackResultSuccess", args);
    }

    public void trackRetakeClick(Object... args) {
        track("trackRetakeClick", args);
    }

    public void trackSdkExit(Object... args) {
        // The stored codes stay set after this event, so any further event from the same instance
        // still carries the last errorCode and resultCode.
        track("trackSdkExit", args);
    }

    public void trackSecCollectEnd(Object... args) {
        track("trackSecCollectEnd", args);
    }

    public void trackSecCollectStart(Object... args) {
        track("trackSecCollectStart", args);
    }

    public void trackStartClick(Object... args) {
        track("trackStartClick", args);
    }

    public void trackSuspectFramesMissing(Object... args) {
        track("trackSuspectFramesMissing", args);
    }

    public void trackSyncCollect(Object... args) {
        track("trackSyncCollect", args);
    }

    public void trackTakePhotoUploadClick(Object... args) {
        track("trackTakePhotoUploadClick", args);
    }

    public void trackTakePhotoUploadShow(Object... args) {
        track("trackTakePhotoUploadShow", args);
    }

    public void trackTimeoutKnowClick(Object... args) {
        track("trackTimeoutKnowClick", args);
    }

    public void trackUpload(Object... args) {
        // trackUpload, trackUploadDetail, trackUploadResult and trackUploadSuccess each send an
        // event under their own name with the same attribute layout.
        track("trackUpload", args);
    }

    public void trackUploadDetail(Object... args) {
        track("trackUploadDetail", args);
    }

    public void trackUploadExampleClick(Object... args) {
        track("trackUploadExampleClick", args);
    }

    public void trackUploadResult(Object... args) {
        track("trackUploadResult", args);
    }

    public void trackUploadSuccess(Object... args) {
        track("trackUploadSuccess", args);
    }

    public void trackVerifyResult(Object... args) {
        track("trackVerifyResult", args);
    }

    public void trackVideoWriteCost(Object... args) {
        track("trackVideoWriteCost", args);
    }

    public void trackVoiceClick(Object... args) {
        track("trackVoiceClick", args);
    }
    /**
     * Sends onesdk_trackFaceCodeStat; as with every method here, what the event carries beyond the
     * shared attributes is whatever the caller passes as args.
     */
    public void trackFaceCodeStat(Object... args) {
        track("trackFaceCodeStat", args);
    }

    public void trackDarkMarkDone(Object... args) {
        // Sends onesdk_trackDarkMarkDone with the current param fields, the stored codes and the
        // arguments.
        track("trackDarkMarkDone", args);
    }
}
