package com.torlaren.downup.downloads;

import android.content.Context;

import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;
import com.torlaren.downup.trans.SystemFacade;
import com.torlaren.downup.trans.TransRequest;
import com.torlaren.downup.trans.TransThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Stand-in for the transfer library's download thread: GETs the request's uri into the file named
 * by mFileName, reporting progress and honouring pause/cancel after each chunk.
 */
public class DownloadThread extends TransThread {

    public DownloadThread(Context context, SystemFacade systemFacade, TransRequest request) {
        super(context, systemFacade, request);
    }

    @Override
    public void prepareRequest(InnerState state, HttpRequest conn) {
        conn.setHeader("Accept-Encoding", "identity");
    }

    @Override
    public void writeBody(State state, InnerState innerState, HttpResp conn)
            throws StopRequestException, IOException, RetryException {
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new StopRequestException(code, "http error " + code);
        }
        if (mRequest.mFileName == null) {
            throw new StopRequestException(492, "no destination file");
        }
        mRequest.mTotalBytes = conn.getContentLength();
        mRequest.mCurrentBytes = 0;
        byte[] buffer = new byte[4096];
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(mRequest.mFileName)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                mRequest.mCurrentBytes += n;
                state.mGotData = true;
                reportProgress(mRequest, innerState);
                checkPausedOrCanceled();
            }
        }
    }
}
