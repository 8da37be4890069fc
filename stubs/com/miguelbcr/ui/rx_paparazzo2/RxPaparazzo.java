/* Stand-in for RxPaparazzo (outside code the registry does not serve): single image from the
 * camera (aiY) or the gallery (aiW), up to a size (bg, KB). As the library does, it starts the
 * device's picker or camera for a result (from a headless fragment of the asking activity); the
 * camera writes into the app's cache through the app's "<package>.file_provider", a picked image is
 * copied there. It answers RESULT_OK with that file, RESULT_CANCELED when the user backs out, and
 * fails when the file is larger than the size. */
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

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
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            return start(pick, newFile());
        }

        /** From the camera. */
        public Observable<Response<Activity, FileData>> aiY() {
            File photo = newFile();
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".file_provider", photo);
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return start(capture, photo);
        }

        private File newFile() {
            File dir = new File(activity.getCacheDir(), "RxPaparazzo");
            dir.mkdirs();
            return new File(dir, "IMG-" + System.currentTimeMillis() + ".jpg");
        }

        private Observable<Response<Activity, FileData>> start(Intent intent, File file) {
            return Observable.<Response<Activity, FileData>>create(emitter -> {
                ResultFragment fragment = new ResultFragment();
                fragment.request = intent;
                fragment.builder = this;
                fragment.file = file;
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, "RxPaparazzo").commitNow();
            }).subscribeOn(AndroidSchedulers.mainThread());
        }

        void deliver(ObservableEmitter<Response<Activity, FileData>> emitter, int resultCode, Intent data, File file) throws Exception {
            if (resultCode != Activity.RESULT_OK) {
                emitter.onNext(new Response<Activity, FileData>(activity, null, Activity.RESULT_CANCELED));
                emitter.onComplete();
                return;
            }
            String mimeType = "image/jpeg";
            if (data != null && data.getData() != null) {
                Uri picked = data.getData();
                String type = activity.getContentResolver().getType(picked);
                mimeType = type != null ? type : mimeType;
                try (InputStream in = activity.getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            if (!file.isFile()) {
                throw new IllegalStateException("no image was returned");
            }
            if (maxSize > 0 && file.length() > maxSize * 1024) {
                throw new IllegalStateException("image larger than " + maxSize + " KB");
            }
            emitter.onNext(new Response<Activity, FileData>(activity, new FileData(file, mimeType), Activity.RESULT_OK));
            emitter.onComplete();
        }
    }

    /** Starts the request for a result and hands the result to its builder; then removes itself. */
    public static class ResultFragment extends Fragment {
        Intent request;
        SingleSelectionBuilder builder;
        File file;
        ObservableEmitter<Response<Activity, FileData>> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across a configuration change, so the result still finds its builder.
            setRetainInstance(true);
            try {
                startActivityForResult(request, 1);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            try {
                builder.deliver(emitter, resultCode, data, file);
            } catch (Exception e) {
                emitter.onError(e);
            }
        }
    }
}
