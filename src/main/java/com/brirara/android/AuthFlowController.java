/*
 * Drives a 3-D Secure 2 authentication for one card from an activity: it posts the card ID and
 * supported protocol versions to a versions URL, checks that each returned directory server is
 * registered with the service, and lets the user pick one when several come back. It then creates
 * a transaction and posts an authentication request built from that transaction and the caller's
 * request data, and the returned status string decides whether the flow completes, runs a
 * challenge on the transaction, or reports a status change. Fields such as the transaction,
 * progress views and server transaction ID are shared state that later steps read, so setAuthData
 * must come before requestSupportedVersions.
 */
package com.brirara.android;

import android.view.View;
import android.widget.ProgressBar;

import com.didi.payment.mpgs.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.garmeza.threeds.core.AuthCallback;
import org.garmeza.threeds.core.AuthenticationRequestParameters;
import org.garmeza.threeds.core.ChallengeParameters;
import org.garmeza.threeds.core.ChallengeStatusReceiver;
import org.garmeza.threeds.core.CompletionEvent;
import org.garmeza.threeds.core.ErrorMessage;
import org.garmeza.threeds.core.ProtocolErrorEvent;
import org.garmeza.threeds.core.RuntimeErrorEvent;
import org.garmeza.threeds.core.TransStatus;
import org.garmeza.threeds.core.exceptions.InvalidInputException;
import org.garmeza.threeds.core.exceptions.SDKNotInitializedException;
import org.garmeza.threeds.core.exceptions.SDKRuntimeException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the 3DS-II authentication flow.
 */
class AuthFlowController {

    public static final String tag = "g";

    public AuthActivity activity;
    /**
     * Reported with each callback; overwritten first from the first listed directory server, then
     * from the chosen one, and finally from the authentication response.
     */
    public String threeDsServerTransId;
    /**
     * Set by startTransaction; buildAuthRequest and startAuthentication read it without a null
     * check, so they must run after it.
     */
    public TransactionImpl transaction;
    public ProgressBar progressBar;
    public UsdkProgressDialog progressDialog;
    /**
     * Source of the card ID, URLs, headers, colours and purchase info read throughout the flow.
     */
    public AuthRequestData authData;
    /**
     * Kept after parsing because buildAuthRequest later reads its extra auth params.
     */
    public SupportedVersionResponse supportedVersionResponse;
    /**
     * Stored before parsing, so it holds the body even when parsing fails.
     */
    public String rawResponse;
    /**
     * Becomes true only when several directory servers were offered, which makes buildAuthRequest
     * include the chosen dsIdentifier.
     */
    public boolean selectionShown = false;
    public UsdkThreeDS2ServiceImpl service;


    public AuthFlowController(AuthActivity activity, UsdkThreeDS2ServiceImpl service) {
        this.activity = activity;
        this.service = service;
    }

    /**
     * Null until the first versions response arrives.
     */
    public String getRawResponse() {
        return rawResponse;
    }

    /**
     * Start and configure the payer authentication challenge.
     *
     * @param challengeParameters the challenge parameters taken from the authentication response.
     * @param callback            the authentication handshake callback.
     */
    public final void startChallenge(ChallengeParameters challengeParameters, final AuthCallback callback) {
            // The challenge gets the same 10 that buildAuthRequest sends as sdkMaxTimeout, plus
            // colours from the request data; every handler below reports through the callback and
            // then finishes the activity.
            transaction.doChallenge(activity, challengeParameters,  new ChallengeStatusReceiver() {

                @Override
                public void c(CompletionEvent completionEvent) {
                    // Only Y counts as completed; any other value, including an unrecognised
                    // string that parses to null, goes to onStatusChanged.
                    TransStatus currenTransaction = parseTransStatus(completionEvent.b());
                    if (currenTransaction == TransStatus.Y) {
                        callback.onCompleted(threeDsServerTransId, TransStatus.Y);
                    } else {
                        callback.onStatusChanged(threeDsServerTransId, currenTransaction);
                    }
                    activity.finish();
                }

                @Override
                public void b(ProtocolErrorEvent protocolErrorEvent) {
                    ErrorMessage message = protocolErrorEvent.a();
                    // The protocol error is flattened into one labelled multi-line message and
                    // reported as a generic SDK error with no cause.
                    String msg = String.format ("Error: Protocol error\nCode: %s \nDescription: %s \nDetails: %s \nComponent: %s \nMessageType: %s \nMessageVersion: %s", message.a(), message.c(), message.d(), message.b(),
                            message.e(), message.f());
                    callback.onException(threeDsServerTransId, new SDKRuntimeException(msg, Error.GENERIC_SDK_ERROR.getCode(), null));
                    activity.finish();
                }

                @Override
                public void d(RuntimeErrorEvent runtimeErrorEvent) {
                    String msg = String.format ("Error: Runtime error\nCode: %s \nDetails: %s", runtimeErrorEvent.a(),
                            runtimeErrorEvent.b());
                    callback.onException(threeDsServerTransId, new SDKRuntimeException(msg, Error.GENERIC_SDK_ERROR.getCode(), null));
                    activity.finish();
                }

                @Override
                public void a() {
                    // A timed-out transaction gets its own error code rather than the generic one.
                    callback.onException(threeDsServerTransId, new SDKRuntimeException("Transaction was timed out.", Error.TRANSACTION_TIMED_OUT.getCode(), null));
                    activity.finish();
                }

                @Override
                public void e() {
                    // Reports onMessage with the current server transaction ID and no status.
                    callback.onMessage(threeDsServerTransId);
                    activity.finish();
                }
            }, 10, authData.getPrimaryColor(), authData.getActionBarTitleTextColor(), authData.getStatusBarColor());
    }

    /**
     * Release resources allocated for an existing transaction.
     */
    public void closeTransaction() {
        // Still null if startTransaction never ran, in which case nothing is closed.
        if (transaction != null) {
            transaction.close();
        }
    }

    /**
     * Dismiss the progress dialog shown during communication with the server.
     */
    public void dismissProgressDialog() {
        // The isShowing check skips a dialog that was never shown or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Hide the progress bar shown before sending the authentication request.
     */
    public void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Start the whole authentication flow with 3D-Secure 2.0 protocol.
     *
     * @param callback the user-implemented callback for 3DS-2 authentication handshake
     */
    public void requestSupportedVersions(final AuthCallback callback) throws JSONException {
        // Expects the activity's layout to hold this progress view; the bar stays visible until a
        // server is chosen or authentication starts.
        progressBar = activity.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        /*
        prepare version history request
         */
        JSONObject body = new JSONObject();
        body.put("cardID", authData.getCardId());
        // The body sent is {"cardID": ..., "sdkProtocolVersions": [...]}, with the version list
        // taken from MessageVersion.
        body.put("sdkProtocolVersions", new JSONArray(MessageVersion.getSupportedVersions()));

        /*
        prepare necessary properties
         */
        String url = authData.getSupportedVersionsURL();
        Map<String, String> headers = authData.getAuthorizationHeaders();

        // Handled asynchronously; errors and failures are treated alike and reported with a null
        // server transaction ID because none is known yet.
        HttpRequester2.sendRequest(url, headers, body, true, new HttpRequester2.HttpCallback2() {
            @Override
            public void onSuccess(String responseBody, String charset) {
                AuthFlowController.this.onSupportedVersionsResponse(responseBody, callback);
            }

            @Override
            public void onError(Exception ex) {
                callback.onException(null, ex);
                activity.finish();
            }

            @Override
            public void onFailure(Exception ex) {
                callback.onException(null, ex);
                activity.finish();
            }
        });
    }

    /**
     * Cleans up in order (dialog, transaction, activity) before reporting. The three SDK exception
     * types pass through unchanged; anything else, such as a JSONException or a
     * NullPointerException from a malformed response, is wrapped in a generic SDK error with a
     * localized message and the original as cause.
     */
    public void handleError(Exception err, AuthCallback callback) {
        dismissProgressDialog();
        closeTransaction();
        if (activity != null) {
            activity.finish();
        }
        if (err instanceof SDKRuntimeException
                || err instanceof InvalidInputException
                || err instanceof SDKNotInitializedException) {
            callback.onException(getThreeDsServerTransId(), err);

        } else {
            callback.onException(getThreeDsServerTransId(), new SDKRuntimeException(activity.getString(R.string.msg_unexpected_sdk_error),
                    Error.GENERIC_SDK_ERROR.getCode(), err));
        }
    }

    /**
     * Passed to the activity's selection UI, which continues the flow through one of these two
     * methods.
     */
    public interface DirectoryServerSelectionListener {

        /**
         * Call back when the user has chosen a scheme from the list.
         *
         * @param ds the directory server selected
         */
        void onSelect(DirectoryServerItem ds);

        /**
         * Call back when the user has cancelled the selection.
         */
        void onCancel();
    }

    public void onSupportedVersionsResponse(String responseBody, final AuthCallback callback) {
        rawResponse = responseBody;

        try {
            // A body that is not valid JSON, or that lacks a directory server list, ends in the
            // catch below through a Gson exception or a null pointer and becomes a generic error.
            supportedVersionResponse = new Gson().fromJson(responseBody,
                    new TypeToken<SupportedVersionResponse>() {
                    }.getType());

            List<DirectoryServerItem> dsList = supportedVersionResponse.getDirectoryServers();

            if (dsList.isEmpty()) {
                callback.onException(null,
                        new SDKRuntimeException("There is no Directory Server for the card", Error.GENERIC_SDK_ERROR.getCode(), null));
                activity.finish(); // no valid card, exit immediately.
                return;
            }

            // Set from the first entry before the registration check, so errors routed through
            // handleError from here on carry this ID.
            threeDsServerTransId = dsList.get(0).getThreeDSServerTransID();

            // check if all the directory server are correctly registered
            for (DirectoryServerItem item : dsList) {
                // One unregistered identifier aborts the whole flow, even when other listed
                // servers are registered.
                if (service.directoryServers.get(item.getDsIdentifier()) == null) { // missing directory server info, can not continue.
                    callback.onException(null,
                            new SDKRuntimeException("There is no Directory Server with identifier " + item.getDsIdentifier(), Error.GENERIC_SDK_ERROR.getCode(), null));
                    activity.finish();
                    return;
                }
            }

            // An empty list has already returned, so exactly one of these branches runs.
            if (dsList.size() == 1) {
                // if there is only one directory server, continue.
                startTransaction(dsList.get(0), callback);

            } else if (dsList.size() > 1) {
                // get directory server selection from the user
                hideProgressBar();

                selectionShown = true;
                activity.showDirectoryServerSelection(activity, dsList, new DirectoryServerSelectionListener() {
                    @Override
                    public void onSelect(DirectoryServerItem ds) {
                        try {
                            // Errors after the user picks are caught here, because the outer catch
                            // has already been left by the time the listener fires.
                            startTransaction(ds, callback);
                        } catch (Exception err) {
                            AuthFlowController.this.handleError(err, callback);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling the selection reports onMessage with a null ID rather than an
                        // exception.
                        callback.onMessage(null);
                        activity.finish();
                    }
                });
            }

        } catch (Exception err) {
            AuthFlowController.this.handleError(err, callback);
        }
    }

    /**
     * The cast assumes the service returns its own TransactionImpl. A JSONException from building
     * the request propagates to the caller, which routes it to handleError.
     */
    public final void startTransaction(DirectoryServerItem ds, AuthCallback callback) throws JSONException {

        // Replaces the ID taken from the first listed server with the one of the server actually
        // used.
        threeDsServerTransId = ds.getThreeDSServerTransID();

        String dsKey = ds.getDsIdentifier();
        transaction = (TransactionImpl)service.createTransaction(dsKey,
                ds.getMessageVersion(), true);

        // reference the card id and transaction id with the SDK engine
        transaction.setCardId(authData.getCardId());
        transaction.setThreeDSServerTransID(threeDsServerTransId);

        // register the transaction usage
        new UsdkUsageCounter().recordUsage(activity, dsKey, transaction.getTransactionId());

        // continue with authentication with the found directory server
        startAuthentication(ds, callback);
    }

    /**
     * Needs the transaction from startTransaction; the progress dialog it supplies replaces the
     * progress bar during the network wait.
     */
    public final void startAuthentication(final DirectoryServerItem ds, final AuthCallback callback) throws JSONException {
        hideProgressBar();

        // start progress dialog, because of this time consuming operation
        progressDialog = (UsdkProgressDialog) transaction.getProgressView(activity); // initialize SDK progress dialog
        progressDialog.showProgress();

        // prepare the body to send to the server
        JSONObject body = buildAuthRequest(ds);

        /*
        prepare necessary properties
         */
        String url = authData.getAuthURL();
        Map<String, String> headers = authData.getAuthorizationHeaders();

        HttpRequester2.sendRequest(url, headers, body, true, new HttpRequester2.HttpCallback2() {
            @Override
            public void onSuccess(String responseBody, String charset) {
                try {
                    AuthenticationResponse ares = AppSupport.getGson().fromJson(responseBody, AuthenticationResponse.class);
                    threeDsServerTransId = ares.getThreeDSServerTransID();
                    TransStatus currentTransStatus = parseTransStatus(ares.getTransStatus());
                    if (currentTransStatus == TransStatus.Y || currentTransStatus == TransStatus.A ||
                            currentTransStatus == TransStatus.I) {
                        progressDialog.dismiss();
                        callback.onCompleted(threeDsServerTransId, currentTransStatus);
                        closeTransaction();
                    } else if (currentTransStatus == TransStatus.C) {
                        progressDialog.dismiss();
                        ChallengeParameters challengeParameters = createChallengeParameters(ares);
                        // The transaction is left open here because the challenge runs on it.
                        startChallenge(challengeParameters, callback);
                    } else if (currentTransStatus == TransStatus.D) {
                        progressDialog.dismiss();

                        callback.onChallengeRequired(threeDsServerTransId, TransStatus.D);
                        closeTransaction();
                    } else {
                        progressDialog.dismiss();
                        callback.onStatusChanged(threeDsServerTransId, currentTransStatus);
                        closeTransaction();
                    }
                    if (currentTransStatus != TransStatus.C) {
                        // if this is the final transaction status,
                        // we finish the activity as the SDK UI / workflow is done.
                        // otherwise, we continue showing the activity for challenge.
                        activity.finish();
                    }
                } catch (Exception err) {
                    AuthFlowController.this.handleError(err, callback);
                }
            }

            @Override
            public void onError(Exception ex) {
                progressDialog.dismiss();
                transaction.close();
                // Unlike the success path, network errors report a null server transaction ID.
                callback.onException(null, ex);
                activity.finish();
            }

            @Override
            public void onFailure(Exception ex) {
                progressDialog.dismiss();
                transaction.close();
                callback.onException(null, ex);
                activity.finish();
            }
        });
    }

    public String getThreeDsServerTransId() {
        return threeDsServerTransId;
    }

    /**
     * Matches enum names exactly and case-sensitively, so "y" returns null; comparing from the
     * constant side means a null input returns null instead of throwing.
     */
    public final TransStatus parseTransStatus(String stringTransStatus) {
        if (TransStatus.Y.name().equals(stringTransStatus)) {
            return TransStatus.Y;
        } else if (TransStatus.D.name().equals(stringTransStatus)) {
            return TransStatus.D;
        } else if (TransStatus.C.name().equals(stringTransStatus)) {
            return TransStatus.C;
        } else if (TransStatus.A.name().equals(stringTransStatus)) {
            return TransStatus.A;
        } else if (TransStatus.I.name().equals(stringTransStatus)) {
            return TransStatus.I;
        } else if (TransStatus.R.name().equals(stringTransStatus)) {
            return TransStatus.R;
        } else if (TransStatus.N.name().equals(stringTransStatus)) {
            return TransStatus.N;
        } else if (TransStatus.U.name().equals(stringTransStatus)) {
            return TransStatus.U;
        }
        return null;
    }

    /**
     * Copies the ACS reference, signed content and the two transaction IDs from the response, and
     * adds the requestor app URL from the request data.
     */
    public final ChallengeParameters createChallengeParameters(AuthenticationResponse ares) {
        ChallengeParameters challengeParameters = new ChallengeParameters();
        challengeParameters.setAcsRefNumber(ares.getAcsRefNumber());
        challengeParameters.set3DSServerTransactionID(ares.getThreeDSServerTransID());
        challengeParameters.setAcsSignedContent(ares.getAcsSignedContent());
        challengeParameters.setAcsTransactionID(ares.getAcsTransactionID());
        challengeParameters.setThreeDSRequestorAppURL(authData.getThreeDsRequestorAppUrl());

        return challengeParameters;
    }

    /**
     * Needs both the transaction and supportedVersionResponse to be set. The result is
     * {"purchaseInfo": {...}, "authenticationRequestParameters": {...}}; the purchase info,
     * ephemeral key and extra params are strings re-parsed as JSON objects, so malformed text
     * throws JSONException.
     */
    public final JSONObject buildAuthRequest(DirectoryServerItem ds) throws JSONException {
        AuthenticationRequestParameters authParams = transaction.getAuthenticationRequestParameters();

        // prepare the body to send to the server
        JSONObject body = new JSONObject();
        JSONObject authRequest = new JSONObject();
        // Sent only when the user chose among several servers.
        if (selectionShown) {
            authRequest.put("dsIdentifier", ds.getDsIdentifier());
        }
        // Ties this request to the versions response through the chosen server's transaction ID.
        authRequest.put("supportedVersionsThreeDSServerTransID", ds.getThreeDSServerTransID());
        authRequest.put("messageVersion", authParams.b());

        // messageCategory: whether this request is for payment or not-payment
        authRequest.put("messageCategory", authData.isPaymentAuthentication()
                ? MessageCategory.PAYMENT.getValue()
                : MessageCategory.NON_PAYMENT.getValue());

        authRequest.put("deviceChannel", "01"); // APP based
        authRequest.put("deviceRenderOptions", new JSONObject("{\n" +
                "\"sdkInterface\":\"03\",\n" + //BOTH
                "\"sdkUiType\":[\"01\",\"02\",\"03\",\"04\",\"05\"]\n" +
                "}"));

        authRequest.put("deviceData", authParams.a());
        authRequest.put("sdkTransactionID", authParams.f());
        authRequest.put("sdkAppID", authParams.c());
        authRequest.put("sdkReferenceNumber", authParams.e());
        authRequest.put("sdkEphemeralPublicKey", new JSONObject(authParams.d()));

        // Same value as the one passed to doChallenge.
        authRequest.put("sdkMaxTimeout", String.valueOf(10));
        // Left out when the versions response carries none.
        if (supportedVersionResponse.getExtraAuthParams() != null) {
            authRequest.put("extraAuthParams", new JSONObject(supportedVersionResponse.getExtraAuthParams()));
        }

        body.put("purchaseInfo", new JSONObject(authData.getPurchaseInfo()));
        body.put("authenticationRequestParameters", authRequest);
        new StringBuilder().append("Auth request: ").append(body.toString());

        return body;
    }

    /**
     * Must be called before requestSupportedVersions, which reads this data immediately.
     */
    public void setAuthData(AuthRequestData authData) {
        this.authData = authData;
    }
}
