package com.didi.drn.business.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drn.api.DRNMessenger;
import com.facebook.drn.api.ErrorViewDelegate;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so any field an implementation holds must be serializable as well or serialization
 * fails.
 */
public interface DRNDelegate extends Serializable {

    default void onCreate(@Nullable Bundle savedInstanceState) {
    }

    default void onResume(@Nullable Activity activity) {

    }

    default void onPause(@Nullable Activity activity) {

    }

    default void onDestroy(@Nullable Activity activity) {

    }

    default void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    default void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    default DRNScreenOrientation getDRNScreenOrientation() {
        return DRNScreenOrientation.DEFAULT;
    }

    @Nullable
    default WritableMap fetchInitialProperties() {
        return null;
    }

    default void fetchArguments(JSONObject arguments) {
    }

    /**
     * @Deprecated 请使用 {@link #onMessengerReady(DRNMessenger)}
     */
    @Deprecated
    default void fetchMessenger(DRNMessenger drnMessenger) {
    }

    /**
     * @Deprecated 请使用 {@link #onDRNRenderSuccess(DRNLoadResult)}
     */
    @Deprecated
    default void onSuccess(LoadResult result) {
    }

    /**
     * @Deprecated 请使用 {@link #onDRNError(DRNLoadResult)}
     *
     */
    @Deprecated
    @Nullable
    default BizProcessResponse onError(LoadResult result) {
        return null;
    }

    /**
     * 请使用 {@link #provideCustomLoadingView(Context)}
     */
    default @Nullable View fetchLoadingViewDelegate(@Nullable Context context) {
        return null;
    }

    /**
     * @Deprecated 请使用 {@link #provideCustomErrorView()}
     */
    default @Deprecated @Nullable ErrorViewDelegate fetchErrorViewDelegate() {
        return null;
    }

    /**
     * Javascript engine ready callback for business
     *
     * @param drnMessenger which can be used to communicate with javascript side
     */
    default void onMessengerReady(DRNMessenger drnMessenger) {
        // Newer callbacks forward to their deprecated forms by default, so implementations
        // overriding only the old methods still get called.
        fetchMessenger(drnMessenger);
    }

    /**
     * Renderer render success callback for business
     *
     * @param result about which component has render successfully
     */
    default void onDRNRenderSuccess(DRNLoadResult result) {
        // A null result skips onSuccess entirely; url and data are not copied into the legacy
        // LoadResult.
        if (result != null) {
            onSuccess(new LoadResult().setSuccess(result.isSuccess()).setErrorMsg(result.getErrorMsg()).setErrorCode(result.getErrorCode()));
        }
    }

    /**
     * Renderer render failed callback for business
     *
     * @param result about which component has render failed
     */
    @Nullable
    default BizProcessResponse onDRNError(DRNLoadResult result) {
        // Unlike the success path, a null result still reaches onError, as null; its return value
        // is passed back unchanged.
        return onError(result == null ? null : new LoadResult().setSuccess(result.isSuccess()).setErrorMsg(result.getErrorMsg()).setErrorCode(result.getErrorCode()));
    }

    /**
     * provide custom ERROR view for business when drn request failed
     *
     * @return Use customized error view
     */
    default @Nullable ErrorViewDelegate provideCustomErrorView() {
        // If both are overridden, callers of this method never reach fetchErrorViewDelegate.
        return fetchErrorViewDelegate();
    }

    /**
     * provide custom loading view for business when drn is loading Javascript
     *
     * @return Use customized loading view
     */
    default @Nullable View provideCustomLoadingView(@Nullable Context context) {
        // Falls back to fetchLoadingViewDelegate, passing the context through even when it is
        // null.
        return fetchLoadingViewDelegate(context);
    }
}
