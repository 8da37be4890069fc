/*
 * Wraps the rx_paparazzo2 single-selection builder to get one image file as an Observable of
 * Response. pickImage and takePhoto share the same setup and differ only in calling aiW or aiY on
 * the builder. Work is subscribed on the io scheduler, and results arrive on the main thread.
 */
package com.didi.hummerx.utils;

import android.app.Activity;

import com.miguelbcr.ui.rx_paparazzo2.RxPaparazzo;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PhotoUtil {

    public static Observable<Response<Activity, FileData>> pickImage(Activity activity) {
        // A zero limit skips the bg call below.
        return pickImage(activity, 0);
    }

    public static Observable<Response<Activity, FileData>> pickImage(Activity activity, float maxMegaByte) {
        RxPaparazzo.SingleSelectionBuilder builder = RxPaparazzo.aM(activity);
        if (maxMegaByte > 0) {
            // The megabyte limit is multiplied by 1024 and truncated, so 2.5 gives 2560, and any
            // value under 1/1024 becomes 0.
            builder.bg((long) (maxMegaByte * 1024));
        }
        return builder.aiW()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Response<Activity, FileData>> takePhoto(Activity activity) {
        return takePhoto(activity, 0);
    }

    public static Observable<Response<Activity, FileData>> takePhoto(Activity activity, float maxMegaByte) {
        RxPaparazzo.SingleSelectionBuilder builder = RxPaparazzo.aM(activity);
        if (maxMegaByte > 0) {
            builder.bg((long) (maxMegaByte * 1024));
        }
        return builder.aiY()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
