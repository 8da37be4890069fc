/*
 * Exposes a JS-callable method that builds a QR code bitmap from a string on an IO thread, encodes
 * it to a string at the given compression quality, and delivers the result to the callback on the
 * main thread. An empty input or any failure yields "" instead.
 */
package com.didiglobal.express.driver.hummer.export;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didiglobal.express.driver.utils.BitmapUtils;
import com.didiglobal.express.driver.utils.QRCodeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Component("HMXQRCodeGenerator")
public class QrCode {

    @JsMethod(value = "getBase64EncodedImage")
    public void getBase64EncodedImage(String qrCodeURL, int qrImgWidth, int qrImgCompressionQuality,
            final JSCallback callback) {
        // A null or empty URL is answered synchronously on the calling thread with "", and no
        // background work starts.
        if(TextUtils.isEmpty(qrCodeURL)) {
            if(callback != null) {
                callback.call("");
            }
            return;
        }
        // Bitmap creation and encoding run inside the Observable. The callback receives the string
        // passed to onNext, or "" if generation fails.
        Observable.create((ObservableEmitter<String> emitter) -> {
            Bitmap bitmap = QRCodeUtils.createQRCodeBitmap(qrCodeURL, qrImgWidth);
            String result = BitmapUtils.Companion.bitmapToDataUrl(bitmap, qrImgCompressionQuality);
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (callback != null) {
                        callback.call(s);
                    }
                }, throwable -> {
                    if (callback != null) {
                        callback.call("");
                    }
                });
    }


}
