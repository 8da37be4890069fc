package com.torlaren.downup.trans;

import android.content.Context;

import com.torlaren.downup.FLog;
import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The thread that runs one TransRequest: opens the connection, lets the subclass set its headers
 * (prepareRequest) and move the bytes (writeBody), and records the outcome in the request's
 * status (200 success, 193 paused, 490 canceled, 194 waiting to retry, other codes errors), then
 * tells the request's listener.
 */
public abstract class TransThread extends Thread {

    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_HTTP_DATA_ERROR = 495;
    /** A request is retried at most this many times before it fails. */
    public static final int MAX_RETRIES = 5;

    public final Context mContext;
    public final SystemFacade mSystemFacade;
    public final TransRequest mRequest;

    public TransThread(Context context, SystemFacade systemFacade, TransRequest request) {
        mContext = context;
        mSystemFacade = systemFacade;
        mRequest = request;
    }

    /** Sets the headers the transfer needs on the connection before it opens. */
    public abstract void prepareRequest(InnerState state, HttpRequest conn) throws UnsupportedEncodingException;

    /** Moves the bytes over the open connection and handles the response. */
    public abstract void writeBody(State state, InnerState innerState, HttpResp conn)
            throws StopRequestException, IOException, RetryException;

    @Override
    public void run() {
        State state = new State();
        InnerState innerState = new InnerState();
        int finalStatus = STATUS_HTTP_DATA_ERROR;
        HttpResp resp = null;
        try {
            checkPausedOrCanceled();
            HttpRequest conn = new HttpRequest(mRequest);
            prepareRequest(innerState, conn);
            resp = conn.open();
            writeBody(state, innerState, resp);
            finalStatus = STATUS_SUCCESS;
        } catch (StopRequestException e) {
            FLog.warn("TransManager", "stop " + mRequest.mId + ": " + e.getMessage());
            finalStatus = e.mFinalStatus;
        } catch (RetryException e) {
            mRequest.mNumFailed++;
            finalStatus = mRequest.mNumFailed < MAX_RETRIES ? STATUS_WAITING_TO_RETRY : STATUS_HTTP_DATA_ERROR;
        } catch (IOException e) {
            FLog.warn("TransManager", "io error " + mRequest.mId + ": " + e.getMessage());
            mRequest.mNumFailed++;
            finalStatus = STATUS_HTTP_DATA_ERROR;
        } finally {
            if (resp != null) {
                resp.disconnect();
            }
            mRequest.mStatus = finalStatus;
            mRequest.mHasActiveThread = false;
            if (mRequest.mListener != null) {
                mRequest.mListener.onComplete(finalStatus == STATUS_SUCCESS);
            }
        }
    }

    /** Tells the request's listener the bytes moved so far. */
    public void reportProgress(TransRequest request, InnerState innerState) {
        innerState.mBytesNotified = request.mCurrentBytes;
        if (request.mListener != null) {
            request.mListener.onProgress(request.mCurrentBytes, request.mTotalBytes);
        }
    }

    /** Stops the transfer when the request was paused (control 1) or deleted. */
    public void checkPausedOrCanceled() throws StopRequestException {
        if (mRequest.mDeleted) {
            throw new StopRequestException(STATUS_CANCELED, "transfer canceled");
        }
        if (mRequest.mControl == 1) {
            throw new StopRequestException(STATUS_PAUSED_BY_APP, "transfer paused");
        }
    }

    /** State of one run of the transfer. */
    public static class State {
        public boolean mGotData;
    }

    /** Progress bookkeeping within one run. */
    public static class InnerState {
        public long mBytesNotified;
    }

    /** Ends the transfer with the given status. */
    public static class StopRequestException extends Exception {
        public final int mFinalStatus;

        public StopRequestException(int finalStatus, String message) {
            super(message);
            mFinalStatus = finalStatus;
        }
    }

    /** The transfer failed in a way worth another try. */
    public static class RetryException extends Exception {
        public RetryException(String message) {
            super(message);
        }
    }

    /** Raised when the listener lets a large file go over the mobile network. */
    public static class AllowLargeFileException extends RuntimeException {
        public AllowLargeFileException() {
            super("large file allowed over mobile network");
        }
    }
}
