/* Stand-in for RxPaparazzo (outside code the registry does not serve): single image from the
 * camera (aiY) or the gallery (aiW), up to a size (bg, KB). Camera and picker screens are the
 * library's and the device's: this stand-in answers a cancelled pick. */
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import io.reactivex.Observable;

public class RxPaparazzo {

    public static SingleSelectionBuilder aM(Activity activity) {
        return new SingleSelectionBuilder(activity);
    }

    public static class SingleSelectionBuilder {
        private final Activity activity;
        private long maxSize;

        SingleSelectionBuilder(Activity activity) {
            this.activity = activity;
        }

        /** Largest file size. */
        public SingleSelectionBuilder bg(long maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /** From the gallery. */
        public Observable<Response<Activity, FileData>> aiW() {
            return cancelled();
        }

        /** From the camera. */
        public Observable<Response<Activity, FileData>> aiY() {
            return cancelled();
        }

        private Observable<Response<Activity, FileData>> cancelled() {
            return Observable.just(new Response<Activity, FileData>(activity, null, Activity.RESULT_CANCELED));
        }
    }
}
