/*
 * Builds analytics payloads for the card add, card detail and OCR screens and sends each one
 * through Omega.trackEvent. Every tracking method follows one pattern: it fills a map with
 * identity fields through putPassengerInfo, putPassengerParams or putUserParams, all of which read
 * PayBaseParamUtil.getBaseParams. It then adds any event-specific values, such as status, duration
 * or a source code from getSourceCode, and fires one named event. The class holds no state, so
 * each call fetches the base params again. Two methods write into a map the caller supplies
 * instead of a new one.
 */
package com.didi.payment.creditcard.global.omega;

import android.content.Context;

import com.didi.payment.base.utils.PayBaseParamUtil;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class GlobalOmegaUtils {
    /**
     * The credit switch, return and remove events use putPassengerInfo, which writes the same
     * passenger_id and city_id keys as putPassengerParams.
     */
    public static void trackCreditSwitch(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerInfo(context, map);
        Omega.trackEvent("global_pas_credit_sw", map);
    }

    public static void trackCreditReturn(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerInfo(context, map);
        Omega.trackEvent("global_pas_credit_return_ck", map);
    }

    public static void trackRemoveConfirm(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerInfo(context, map);
        Omega.trackEvent("global_pas_credit_remove_ok_ck", map);
    }

    public static void trackRemoveClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerInfo(context, map);
        Omega.trackEvent("global_pas_credit_remove_ck", map);
    }

    public static void trackRemoveCancel(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerInfo(context, map);
        Omega.trackEvent("global_pas_credit_remove_cancel_ck", map);
    }

    /**
     * The source is translated by getSourceCode before sending, so a source of 5 is recorded as 2.
     * The status is sent as given; trackAddCardResult passes 1 for success and 0 otherwise.
     */
    public static void trackAddCardAdd(Context context, int source, int status) {
        Map<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        map.put("status", status);
        map.put("source", getSourceCode(source));
        Omega.trackEvent("global_pas_addcard_add_ck", map);
    }

    public static void trackAddCardSwitch(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_sw", map);
    }

    public static void trackAddCardReturn(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_return_ck", map);
    }

    public static void trackExpirationClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_expiration_ck", map);
    }

    public static void trackDebitClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_debit_ck", map);
    }


    public static void trackCvvClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_cvv_ck", map);
    }

    public static void trackCreditClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_credit_ck", map);
    }

    public static void trackCardNumberClick(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("global_pas_addcard_cardnumber_ck", map);

    }

    /**
     * The entry event carries only the mapped source and no status.
     */
    public static void trackAddCardEntry(Context context, int source) {
        Map<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        map.put("source", getSourceCode(source));
        Omega.trackEvent("global_pas_addcard_ck", map);
    }


    /**
     * 绑卡时失败返回弹窗时的主点击
     */
    public static void trackAddCardErrorWait(Context context) {
        // The add-card error dialog events use putPassengerParams and add no extra values.
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("gp_AddCardErrorWait_btn_ck", map);
    }

    /**
     * 绑卡时失败返回弹窗
     */
    public static void trackAddCardErrorPopup(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("gp_AddCardError_popup_sw", map);
    }

    /**
     * 绑卡时失败返回弹窗时的返回点击
     */
    public static void trackAddCardErrorBack(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        Omega.trackEvent("gp_AddCardErrorBack_btn_ck", map);
    }

    /**
     * Writes into the caller's map rather than a fresh one, so the map must be non-null and
     * mutable. passenger_id, city_id and source replace any entries with the same keys already in
     * it.
     */
    public static void trackCardBindOcr(Context context, int source, Map<String, Object> cOmegaExtroParam) {
        putPassengerParams(context, cOmegaExtroParam);
        cOmegaExtroParam.put("source", getSourceCode(source));
        Omega.trackEvent("gp_user_cardbind_OCR", cOmegaExtroParam);
    }

    /**
     * 绑卡 ocr 入口打点
     */
    public static void trackOcrEntry(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putUserParams(context, map);
        Omega.trackEvent("globalpas_creditcard_ocr_cl", map);
    }

    /**
     * Sends the same event name as trackOcrEntry, trackOcrCancel and trackOcrExit; only this
     * variant adds a duration value to the payload.
     */
    public static void trackOcrClick(Context context, long duration) {
        Map<String, Object> payload = new HashMap<>();
        putUserParams(context, payload);
        payload.put("duration", duration);
        Omega.trackEvent("globalpas_creditcard_ocr_cl", payload);
    }

    /**
     * Copies uid, phone and city_id under the same key names, unlike the passenger helpers, which
     * store uid as passenger_id.
     */
    public static void putUserParams(Context context, Map<String, Object> payload) {
        Map<String, Object> payBaseMap = PayBaseParamUtil.getBaseParams(context);
        payload.put("uid", payBaseMap.get("uid"));
        payload.put("phone", payBaseMap.get("phone"));
        payload.put("city_id", payBaseMap.get("city_id"));
    }

    /**
     * Stores uid under passenger_id alongside city_id; phone is not included.
     */
    public static void putPassengerInfo(Context context, Map<String, Object> map) {
        Map<String, Object> omegaParam = PayBaseParamUtil.getBaseParams(context);
        map.put("passenger_id", omegaParam.get("uid"));
        map.put("city_id", omegaParam.get("city_id"));
    }

    public static void putPassengerParams(Context context, Map<String, Object> map) {
        Map<String, Object> OmegaParam = PayBaseParamUtil.getBaseParams(context);
        map.put("passenger_id", OmegaParam.get("uid"));
        map.put("city_id", OmegaParam.get("city_id"));
    }

    public static void trackOcrCancel(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putUserParams(context, map);
        Omega.trackEvent("globalpas_creditcard_ocr_cl", map);
    }

    public static void trackOcrExit(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        putUserParams(context, map);
        Omega.trackEvent("globalpas_creditcard_ocr_cl", map);
    }

    /**
     * @param mandatoryFrom 强制绑卡源
     */
    public static void trackMandatoryEntrance(Context context, int mandatoryFrom) {
        // mandatoryFrom goes through the same getSourceCode mapping as the add-card source.
        Map<String, Object> map = new HashMap<>();
        putPassengerParams(context, map);
        map.put("source", getSourceCode(mandatoryFrom));
        Omega.trackEvent("gp_af_mandatory_entrance", map);
    }


    /**
     * ocr 绑卡 的扫描结果
     *
     * @param mandatoryFrom 强制绑卡源
     */
    public static void trackCardBindOcrSource(Context context, int mandatoryFrom,
                                              Map<String, Object> extroMape) {
        // Mutates extroMape the same way trackCardBindOcr does, under a different event name.
        putPassengerParams(context, extroMape);
        extroMape.put("source", getSourceCode(mandatoryFrom));
        Omega.trackEvent("gp_af_mandatory_OCR", extroMape);
    }

    /**
     * Maps a caller source to the reported code: 1 becomes 3, 4 stays 4, 5 becomes 2, and 8 or any
     * other value falls to 1. For example, getSourceCode(7) returns 1.
     */
    public static int getSourceCode(int source) {
        int code;
        switch (source) {
            case 1:
                code = 3;
                break;
            case 4:
                code = 4;
                break;
            case 5:
                code = 2;
                break;
            // Case 8 has no body of its own and shares the default result.
            case 8:
            default:
                code = 1;
                break;
        }
        return code;
    }

}
