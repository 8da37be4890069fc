/*
 * Lets JS take a photo or pick one image through PhotoUtil and reports the outcome. takePhoto and
 * pickImage both pass PhotoUtil's Observable to deliver, which subscribes and turns each response
 * into a result map for the callback. maxSize is read when a pick starts, so setMaxSize must come
 * first to take effect. When the context is not an Activity, neither method does anything and the
 * callback is never called.
 */
package com.didi.hummerx.comp;

import android.app.Activity;
import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.utils.PhotoUtil;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Exposed to JS as "ImagePicker": one image from the camera or the gallery, up to maxSize MB. The
 * callback gets {code: 0, path} for a picked image, {code: -1} when nothing was picked.
 */
@Component("ImagePicker")
public class HMXImagePicker {
    private final Context context;
    /**
     * Stays 0 until setMaxSize runs; a later change affects only picks started afterwards.
     */
    private int maxSize;

    public HMXImagePicker(Context context) {
        this.context = context;
    }

    @JsMethod("setMaxSize")
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @JsMethod("takePhoto")
    public void takePhoto(JSCallback callback) {
        if (context instanceof Activity) {
            deliver(PhotoUtil.takePhoto((Activity) context, maxSize), callback);
        }
    }

    @JsMethod("pickImage")
    public void pickImage(JSCallback callback) {
        if (context instanceof Activity) {
            deliver(PhotoUtil.pickImage((Activity) context, maxSize), callback);
        }
    }

    private void deliver(Observable<Response<Activity, FileData>> picks, JSCallback callback) {
        // Each emitted response produces its own callback call, so an Observable that emits twice
        // calls back twice.
        picks.subscribe(response -> {
            Map<String, Object> result = new HashMap<>();
            FileData data = response.data();
            // A picked image needs all three: RESULT_OK, data present and a file on it. A
            // cancelled pick or an empty response gets code -1 with no path.
            if (response.resultCode() == Activity.RESULT_OK && data != null && data.getFile() != null) {
                result.put("code", 0);
                result.put("path", data.getFile().getAbsolutePath());
            } else {
                result.put("code", -1);
            }
            if (callback != null) {
                callback.call(result);
            }
        }, error -> {
            // Errors also report code -1 but add msg. String.valueOf turns a null message into the
            // text "null" instead of a null value.
            if (callback != null) {
                Map<String, Object> result = new HashMap<>();
                result.put("code", -1);
                result.put("msg", String.valueOf(error.getMessage()));
                callback.call(result);
            }
        });
    }
}
