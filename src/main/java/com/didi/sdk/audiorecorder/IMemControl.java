package com.didi.sdk.audiorecorder;

import android.os.RemoteException;

/**
 * The peer of a shared CircularByteBuffer (possibly in another process), told where reading and
 * writing stand.
 */
public interface IMemControl {

    void syncReadPosition(int readPosition) throws RemoteException;

    void syncWritePosition(int writePosition) throws RemoteException;
}
