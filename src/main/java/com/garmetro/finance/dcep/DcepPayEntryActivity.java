/*
 * Handles the return link from the external payment app and turns it into one outcome for the
 * callback held by DcepTask. onResume reads the procSts query parameter. Failure and cancel are
 * reported at once; success, processing and pending start a chain of queryPayStatus calls on
 * DcepHttpManager. Each non-final answer schedules the next query on a main-looper Handler, and
 * pollCount caps the chain at DcepConstants.maxPollingTimes queries. Every ending path reports to
 * the callback when one exists, then destroys the DcepTask and finishes the activity.
 */
package com.garmetro.finance.dcep;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garmetro.finance.dcep.net.DcepHttpManager;
import com.garmetro.finance.dcep.net.IDcepResponseListener;
import com.garmetro.finance.dcep.net.response.DcepPayResponse;
import com.garmetro.finance.dcep.net.response.DcepUnifyResponse;

import java.net.URLDecoder;
import java.util.HashMap;

public class DcepPayEntryActivity extends Activity {
    public final String tag = "DcepPayEntryActivity";
    public final String statusSuccess = "0000";
    public final String statusFailed = "0001";
    public final String statusCancel = "0002";
    public final String statusProcessing = "0003";
    public final String statusPending = "0004";
    public final String statusKey = "procSts";
    public final String infoKey = "procInf";
    /**
     * Number of status queries sent so far; it only grows, and queryPayStatus compares it with
     * maxPollingTimes before each query.
     */
    public int pollCount;
    public final String orderNoKey = "orderNo";
    public DcepTask.CallBack callback;
    /**
     * Set once the first query chain starts, so later resumes of this instance do not start a
     * second, parallel chain.
     */
    private boolean isPolling;
    /**
     * Bound to the main looper so delayed re-queries run on the UI thread, where the activity
     * state checks are made.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final boolean isActivityInvalid() {
        return isFinishing() || isDestroyed();
    }

    /**
     * Success, processing and pending all lead to polling, because the link status alone is not
     * treated as final and the server trade status decides. Null or any unlisted code returns
     * false.
     */
    public final boolean isPollingStatus(String status) {
        if (TextUtils.equals(status, statusSuccess)
                || TextUtils.equals(status, statusProcessing)
                || TextUtils.equals(status, statusPending)) {
            return true;
        }
        return false;
    }

    /**
     * Every outcome path ends here, tearing down the shared DcepTask before the activity finishes.
     */
    public final void destroyTaskAndFinish() {
        DcepTask.getInstance().destroy();
        finish();
    }

    public void queryPayStatus() {
        callback = DcepTask.getInstance().getCallback();
        // Worked example with the defaults of 10 and 1000 ms: calls with pollCount 0 to 9 each
        // send a query, so up to ten queries go out with at least nine one-second gaps. The
        // eleventh call sees 10 >= 10 and reports the timeout string.
        if(pollCount >= DcepConstants.maxPollingTimes) {
            if(callback != null) {
                callback.onFailed(getResources().getString(R.string.dcep_pay_timeout), new HashMap<>());
            }
            destroyTaskAndFinish();
            return;
        }else{
            pollCount++;
            // The next query is sent pollingInterval ms after a non-final answer arrives.
            DcepHttpManager.getInstance().queryPayStatus(new IDcepResponseListener<DcepPayResponse>() {
                @Override
                public void onFailure(final DcepUnifyResponse<DcepPayResponse> response) {
                    if(callback != null) {
                        callback.onFailed(response != null && !TextUtils.isEmpty(response.errorMsg) ? response.errorMsg : "", new HashMap<>());
                    }
                    destroyTaskAndFinish();
                }

                @Override
                public void onSuccess(final DcepUnifyResponse<DcepPayResponse> response) {
                    // A finishing or destroyed activity drops the answer without reporting or
                    // rescheduling, which also ends the chain.
                    if(isActivityInvalid()){
                        return ;
                    }
                    // Null data ends polling with a failure report.
                    if(response.data == null){
                        if(callback != null) {
                            callback.onFailed(!TextUtils.isEmpty(response.errorMsg) ? response.errorMsg : "", new HashMap<>());
                        }
                        destroyTaskAndFinish();
                        return;
                    }
                    int tradeStatus = response.data.tradeStatus;
                    // Closed and failed orders are reported as failures; every other status is
                    // queried again until the limit is reached.
                    if(tradeStatus == DcepConstants.PAY_SUCCESS) {
                        if(callback != null) {
                            callback.onSuccess();
                        }
                        destroyTaskAndFinish();
                    } else if(tradeStatus == DcepConstants.PAY_CLOSE || tradeStatus == DcepConstants.PAY_FAILED) {
                        if(callback != null) {
                            callback.onFailed(!TextUtils.isEmpty(response.errorMsg) ? response.errorMsg : "", new HashMap<>());
                        }
                        destroyTaskAndFinish();
                    }  else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked when the delay fires, since the activity may have
                                // finished during the wait.
                                if (!isActivityInvalid()) {
                                    queryPayStatus();
                                }
                            }
                        }, DcepConstants.pollingInterval);
                    }
                }

                @Override
                public void onError(String error) {
                    if(callback != null){
                        callback.onFailed(TextUtils.isEmpty(error) ? "" : error, new HashMap<>());
                    }
                    destroyTaskAndFinish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no callback there is no one to tell, so the task is torn down and the screen closed
        // without reading the link.
        callback = DcepTask.getInstance().getCallback();
        if(callback == null){
            destroyTaskAndFinish();
            return ;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            try {
                // The whole link is URL-decoded once before parsing, so percent-encoded
                // characters, including any encoded query separators, are restored before procSts
                // and procInf are read.
                Uri url = Uri.parse(URLDecoder.decode(uri.toString(),"utf-8"));
                // getQueryParameter returns null when procSts is absent. Null matches none of the
                // branches below, so nothing is reported and the activity stays open.
                String status = url.getQueryParameter(statusKey);
                if(isPollingStatus(status)) {
                    if(!isPolling) {
                        isPolling = true;
                        queryPayStatus();
                    }
                }  else if (TextUtils.equals(status, statusFailed)){
                    String infoStr = url.getQueryParameter(infoKey);
                    // procInf is passed as the message and may be null when absent; this path
                    // passes null as the map, while the other failure paths pass an empty HashMap.
                    callback.onFailed(infoStr, null);
                    destroyTaskAndFinish();
                } else if(TextUtils.equals(status, statusCancel)){
                    callback.onCancel();
                    destroyTaskAndFinish();
                }
            } catch (Exception e) {
                // Parse errors are reported as failures and end the task.
                e.printStackTrace();
                callback.onFailed(TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage(), new HashMap<>());
                destroyTaskAndFinish();
            }
        }
    }
}
