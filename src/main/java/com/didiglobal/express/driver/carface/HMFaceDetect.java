/*
 * Bridges FaceManager's face recognition to Hummer JavaScript under the component name FaceDetect.
 * faceDetect keeps the JS callback in a static field, starts detection, then wraps the code and
 * msg in a FaceResult for that callback and clears the field. Only one callback is held, so a
 * second faceDetect call before a result replaces the first.
 */
package com.didiglobal.express.driver.carface;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.utils.UIThreadUtil;
import com.didichuxing.diface.core.DiFaceResult;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.Serializable;

@Component("FaceDetect")
public class HMFaceDetect {

    private static final String TAG = "HMFaceDetect";

    private static JSCallback mJSCallback;

    public static JSCallback getJSCallback() {
        return mJSCallback;
    }

    public static void setJSCallback(JSCallback callback) {
        HMFaceDetect.mJSCallback = callback;
    }

    public static void reportResult(int code, String msg, JSCallback callback) {
        callbackFaceResult(code, msg, callback);
    }

    /**
     * Hummer回调人脸识别结果
     * @param code 识别结果码
     * @param msg 识别结果信息
     * @param jsCallback Hummer回调
     */
    private static void callbackFaceResult(int code,String msg, JSCallback jsCallback) {
        LogService.getInstance().infoWithTag(TAG, "callbackFaceResult code = " + code + " msg = " + msg + " jsCallback = " + jsCallback);
        FaceResult result = new FaceResult();
        result.code = code;
        result.msg = msg;
        if (jsCallback != null) {
            jsCallback.call(result);
        }
    }

    /**
     * The private constructor means only this class builds results; the Hummer callback receives
     * the object with its code and msg fields.
     */
    public static class FaceResult implements Serializable {

        private int code;

        private String msg;

        private FaceResult() {
        }
    }


    @JsMethod("faceDetect")
    public static void faceDetect(FaceModel model, JSCallback jsCallback) {
        mJSCallback = jsCallback;
        FaceManager.detectFace(model, new FaceManager.FaceCallback() {
            @Override
            public void onResult(final int code, final String msg) {
                // A result whose message equals FAILED_FORCE_EXIT's message is dropped: the
                // callback is cleared and JS is never called.
                if (DiFaceResult.ResultCode.FAILED_FORCE_EXIT.resultMessage.equals(msg)) {
                    //没有回调的结果，用户手动退出
                    setJSCallback(null);
                    return;
                }
                if (UIThreadUtil.f()) {
                    reportResult(code, msg, getJSCallback());
                } else {
                    // The callback is read now, before setJSCallback(null) below, so the Runnable
                    // passed to h still holds it whenever it runs.
                    final JSCallback pendingCallback = getJSCallback();
                    UIThreadUtil.h(new Runnable() {
                        @Override
                        public void run() {
                            reportResult(code, msg, pendingCallback);
                        }
                    });
                }

                setJSCallback(null);
            }
        });
    }
}
