// Stand-in for the speech SDK's AIDL download service interface. Its Stub is a Binder that serves
// callers in the same process (queryLocalInterface); calls from other processes are not marshalled.
package com.weltetor.speech.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IService extends IInterface {

    void registerListener(IDownloadListener listener) throws RemoteException;

    void unregisterListener() throws RemoteException;

    void startDownload(String url, String fileName, String targetPath, String appId) throws RemoteException;

    abstract class Stub extends Binder implements IService {
        public static final String DESCRIPTOR = "com.weltetor.speech.aidl.IService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IService ? (IService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
