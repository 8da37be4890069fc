/*
 * Runs a bound Android service that lets a client start a file download over an AIDL binder and
 * receive progress, success and error callbacks. startDownload hands one shared DownloadCallback
 * to DownloadManager, and the callback passes each event on to whichever listener the client last
 * registered. The downloading flag is set by startDownload and cleared by the callback on success
 * or error, so a new request is ignored until the current one ends.
 */
package com.weltetor.speech.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.weltetor.speech.aidl.IDownloadListener;
import com.weltetor.speech.aidl.IService;
import com.weltetor.speech.download.CallBack;
import com.weltetor.speech.download.DownloadError;
import com.weltetor.speech.download.DownloadManager;

import java.io.File;

public class SpeechDownLoadService extends Service {

    private final String TAG = "SpeechDownLoadService--->";
    /**
     * A single instance serves every download and every client, so registering a listener replaces
     * the previous one rather than adding to it.
     */
    private final DownloadCallback callback = new DownloadCallback();
    private IBinder mBinder;
    private volatile boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "the service is onBinder");
        if (mBinder == null) {
            mBinder = new DownloadBinder();
        }
        return mBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "the service is onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null intent on restart does no harm.
        return START_STICKY;
    }

    class DownloadCallback implements CallBack {

        private IDownloadListener listener;

        @Override
        public void onSuccess(String name, String path) {
            // The flag is cleared before the listener is called, so a RemoteException from a dead
            // client cannot leave it set.
            downloading = false;
            if (listener != null) {
                try {
                    listener.onSuccess(name, path);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Exception e, DownloadError errorCode) {
            try {
                downloading = false;
                if (listener != null) {
                    listener.onError(e.getMessage(), errorCode.getErrorCode());
                }
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onProgress(long totalBytes, long downBytes) {
            try {
                if (listener != null) {
                    listener.onProgress(totalBytes, downBytes);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void setListener(IDownloadListener listener) {
            this.listener = listener;
        }
    }

    class DownloadBinder extends IService.Stub {

        @Override
        public void registerListener(IDownloadListener iDownloadListener) throws RemoteException {
            callback.setListener(iDownloadListener);
        }

        @Override
        public void unregisterListener() throws RemoteException {
            callback.setListener(null);
        }

        @Override
        public void startDownload(String url, String fileName, String targetPath, String appId) throws RemoteException {
            // The check and the set happen under the service's lock, so two concurrent binder
            // calls cannot both pass; a call made while a download runs returns silently.
            synchronized (SpeechDownLoadService.this) {
                if (downloading) {
                    return;
                }
                downloading = true;
            }
            DownloadManager manager = new DownloadManager(getApplicationContext());
            try {
                manager.download(url, new File(targetPath), fileName, callback);
            } catch (RuntimeException e) {
                downloading = false;
                throw e;
            }
        }

    }
}
