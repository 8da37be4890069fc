// Stand-in for the speech SDK's AIDL download listener (in-process binder only).
package com.weltetor.speech.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDownloadListener extends IInterface {
    void onSuccess(String name, String path) throws RemoteException;

    void onError(String message, int code) throws RemoteException;

    void onProgress(long totalBytes, long downBytes) throws RemoteException;
}
