/*
 * Sends an upload request's form parameters and files as one multipart/form-data body, then passes
 * a successful response to the request's result listener. prepareRequest sets the Connection and
 * Content-Type headers using the shared request's boundary. writeBody then writes form parts, file
 * parts and the closing terminator in the order TransRequest.getContentLength counts them, and
 * finally calls handleResponse. While files stream, it updates the request's byte counters,
 * reports progress and checks for pause or cancel after every chunk.
 */
package com.torlaren.downup.uploads;

import android.content.Context;
import android.util.Pair;

import com.torlaren.downup.FLog;
import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;
import com.torlaren.downup.StreamUtil;
import com.torlaren.downup.trans.SystemFacade;
import com.torlaren.downup.trans.TransRequest;
import com.torlaren.downup.trans.TransThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

public class UploadThread extends TransThread {

    public static final int BUFFER_SIZE = 4096;

    /**
     * Constructs the thread for managing upload for a particular request
     * 构造为特定请求管理上载的线程
     */
    public UploadThread(Context context, SystemFacade systemFacade, TransRequest request) {
        super(context, systemFacade, request);
    }

    @Override
    public void prepareRequest(InnerState state, HttpRequest conn) throws UnsupportedEncodingException {
        // With no files the connection is marked close, otherwise Keep-Alive. The Content-Type
        // boundary must equal mRequest.boundary, or the receiver could not split the parts
        // separated by boundaryBytes.
        if (conn.getTransRequest().mRequestUploadFs.size() < 1) {
            conn.setHeader("Connection", "close");
        } else {
            conn.setHeader("Connection", "Keep-Alive");
        }
        conn.setHeader("ENCTYPE", "multipart/form-data");
        conn.setHeader("Content-Type", "multipart/form-data; boundary=" + mRequest.boundary);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeBody(State state, InnerState innerState, HttpResp conn)
            throws StopRequestException, IOException, RetryException {
        // send Fields Parts...

        OutputStream out = conn.getOutputStream();
        // Form parts, then files, then the terminator, matching getContentLength; the response is
        // read only after the whole body is written.
        writeFormParts(out);
        writeFileParts(out, state, innerState);

        byte[] tail = mRequest.buildClosingBoundary();
        out.write(tail, 0, tail.length);

        handleResponse(conn);
    }

    public final void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sums raw file lengths only, so mTotalBytes excludes form parts and multipart headers and
     * progress tracks file bytes alone.
     */
    public final long totalFileLength(List<FileWrapper> list) {
        long length = 0;
        for (FileWrapper f : list) {
            length += f.length();
        }
        return length;
    }

    /**
     * Accepts 200 and 206. The body is read into a string only when a result listener is set. Any
     * other code becomes a StopRequestException carrying it; for example, 500 gives "http error
     * 500".
     */
    public final void handleResponse(HttpResp conn) throws IOException, StopRequestException {
        int code = conn.getResponseCode();
        if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
            UploadRequest request = (UploadRequest) mRequest;
            if (request.resultListener != null) {
                String resp = StreamUtil.readAsString(conn.getInputStream());
                request.resultListener.onResult(resp);
            }
        } else {
            throw new StopRequestException(code, "http error " + code);
        }
    }

    /**
     * Each parameter goes out as a separator followed by its header and value, the same pair
     * sumFormPartBytes counts.
     */
    public final void writeFormParts(OutputStream out) throws IOException {
        List<Pair<String, String>> formParts = mRequest.getParams();
        byte[] boundaryBytes = mRequest.boundaryBytes;
        if (!formParts.isEmpty()) {
            for (Pair<String, String> part : formParts) {
                out.write(boundaryBytes, 0, boundaryBytes.length);
                byte[] headerBytes = mRequest.buildFormPart(part.first, part.second);
                out.write(headerBytes, 0, headerBytes.length);
            }
        }
    }

    /**
     * mCurrentBytes is not reset here, so it adds on to whatever the request already holds. Each
     * file is written as a separator, FileWrapper's multipart header, then its stream in chunks of
     * up to 4096 bytes; the loop ends when read returns 0 or -1.
     */
    public final void writeFileParts(OutputStream output, State state, InnerState downloadInfo)
            throws IOException, StopRequestException {

        List<FileWrapper> uploadFiles = mRequest.mRequestUploadFs;
        byte[] boundaryBytes = mRequest.boundaryBytes;
        long totalFileLength = totalFileLength(uploadFiles);
        mRequest.mTotalBytes = totalFileLength;
        mRequest.mTotalBytes = totalFileLength;

        for (FileWrapper entry: uploadFiles) {
            output.write(boundaryBytes, 0, boundaryBytes.length);
            byte[] fileBytes = entry.getMultipartHeader();
            output.write(fileBytes, 0, fileBytes.length);

            int bytesRead = 0;
            InputStream is = entry.getStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                while ((bytesRead = is.read(buffer, 0, BUFFER_SIZE)) > 0) {
                    output.write(buffer, 0, bytesRead);
                    mRequest.mCurrentBytes += bytesRead;
                    reportProgress(mRequest, downloadInfo);
                    if (bytesRead > 0) {
                        state.mGotData = true;
                    }
                    FLog.debug("TransManager", "upload " + mRequest.mCurrentBytes + " for " + mRequest.mUri);
                    //check for stop requests
                    checkPausedOrCanceled();
                }
            } finally {
                // Runs even when a write or checkPausedOrCanceled throws, so each file stream is
                // closed before the exception leaves.
                closeQuietly(is);
            }
        }
    }
}
