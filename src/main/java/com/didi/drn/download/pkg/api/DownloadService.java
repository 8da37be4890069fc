/*
 * Retrofit endpoint that fetches a file from an absolute URL as a streamed body, sending headers
 * supplied by the caller.
 */
package com.didi.drn.download.pkg.api;

import java.util.Map;

import kotlin.collections.MapsKt;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @GET
    @Streaming
    @NotNull
    Call<ResponseBody> downloadFile(@Url @NotNull String url, @HeaderMap @NotNull Map<String, String> headers);

    public static final class DefaultImpls {
        /**
         * Fills in omitted arguments: mask bit value 2 replaces headers with an empty map, and a
         * non-null marker throws UnsupportedOperationException.
         */
        public static Call downloadFile(DownloadService downloadService, String url, Map headers, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: downloadFile");
            }
            if ((defaultMask & 2) != 0) {
                headers = MapsKt.emptyMap();
            }
            return downloadService.downloadFile(url, headers);
        }
    }
}
