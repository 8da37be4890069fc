/*
 * Asks for the call permission through RxPermissions, then places a phone call and emits a Resp
 * whose code reports the outcome. callPhone builds the stream, and its mapper uses hasSimCard and
 * callPhoneDirectly before wrapping the code and message in Resp.
 */
package com.didi.hummerx.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class PhoneUtil {

    public static Observable<Resp> callPhone(final FragmentActivity activity, final String phoneNum) {
        RxPermissions permissions = new RxPermissions(activity);
        // The permission answer arrives as an Object and is cast to Boolean for buildResult;
        // nothing runs until the returned Observable is subscribed.
        return permissions.s(Manifest.permission.CALL_PHONE).map(new Function() {
            @Override
            public Object apply(Object result) throws Exception {
                return buildResult((Boolean) result);
            }

            public Resp buildResult(Boolean granted) {
                Resp resp;
                if (granted) {
                    int errCode;
                    String errMsg;
                    // Codes used: 0 means the call started with a SIM present, 102 means no SIM,
                    // and 101 means the permission was denied.
                    if (!PhoneUtil.hasSimCard(activity)) { // 没有SIM卡
                        errCode = 102;
                        errMsg = "没有SIM卡";
                    } else {
                        errCode = 0;
                        errMsg = "拨打电话成功";
                    }
                    // The call intent is started whether or not a SIM is found; the SIM check only
                    // decides which code and message are reported.
                    PhoneUtil.callPhoneDirectly(activity, phoneNum);
                    resp = new Resp(errCode, errMsg);
                } else {
                    resp = new Resp(101, "没有拨打电话权限");
                }
                return resp;
            }
        });
    }

    /**
     * ACTION_CALL places the call at once, so it is only reached after the CALL_PHONE permission
     * is granted.
     */
    private static void callPhoneDirectly(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call.
     */
    private static void callPhoneDial(Context context, String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        context.startActivity(intent);
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telManager.getSimState();
        // Only ABSENT and UNKNOWN count as no SIM; ready, locked and any state not listed here all
        // count as present.
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN: // No sim card
                return false;

            case TelephonyManager.SIM_STATE_READY:
                return true;

            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return true; // 受锁SIM卡也是SIM卡
        }
        return true;
    }

    public static class Resp {
        public int errCode;
        public String errMsg;

        public Resp(int code, String msg) {
            errCode = code;
            errMsg = msg;
        }
    }

}
