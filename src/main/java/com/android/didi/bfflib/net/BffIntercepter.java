/*
 * Rewrites the URL of multi-ability requests before they are sent. For a path ending in
 * /halo/v1/multi/ability it reads the request body, collects the keys of its "abilities" object,
 * sorts them, joins them with underscores and appends the result, or its lowercase MD5, as one
 * more path segment. Other requests, bodies with no ability keys, and any failure while doing this
 * all reach chain.proceed with the request unchanged.
 */
package com.android.didi.bfflib.net;

import android.net.Uri;
import android.text.TextUtils;

import com.android.didi.bfflib.debug.BffDebugUtil;
import com.android.didi.bfflib.utils.BffLog;
import com.didi.sdk.util.MD5;
import com.didichuxing.foundation.io.JSON;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@ServiceProvider(RpcInterceptor.class)
public class BffIntercepter implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest httpRpcRequest = chain.getRequest();
        String uri = httpRpcRequest.getUrl();

        // Any exception here, such as unparsable JSON or a read error, is only printed, and the
        // original request continues.
        try {
            Uri realUri = Uri.parse(uri);
            String path = realUri.getPath();
            // Once a segment has been appended the path no longer ends with this suffix, so an
            // already rewritten request is not extended again.
            if (path != null && path.endsWith("/halo/v1/multi/ability")) {

                // Append the sorted ability ids to the path (plain in debug, MD5 otherwise)
                byte[] data = readStream(httpRpcRequest.getEntity().getContent());
                // Decodes the bytes with the platform default charset.
                String json = new String(data);

                JSONObject jsonAbilityIdsList = (JSONObject) JSON.parse(json);
                // A body without an "abilities" object leaves the id list empty, which ends in no
                // rewrite.
                JSONObject jsonAbilityObj = jsonAbilityIdsList.optJSONObject("abilities");

                List<String> abilityIds = new ArrayList<>();
                if (null != jsonAbilityObj) {
                    Iterator iterator = jsonAbilityObj.keys();
                    while (iterator.hasNext()) {
                        abilityIds.add((String) iterator.next());
                    }
                }
                // Sorting makes the segment independent of key order: keys b and a both give
                // "a_b".
                Collections.sort(abilityIds);
                BffLog.fi("abilityIds:" + abilityIds);

                StringBuilder sb = new StringBuilder();
                for (String id : abilityIds) {
                    sb.append(id).append("_");
                }
                String bffIds = sb.toString();
                // Drops the trailing separator, so "a_b_" becomes "a_b"; with no ids the string
                // stays empty and the check below skips the rewrite.
                if (bffIds.length() > 0) {
                    bffIds = bffIds.substring(0, bffIds.length() - 1);
                }
                if (!TextUtils.isEmpty(bffIds)) {
                    BffLog.fi("bffIdStr:" + bffIds);
                    Uri bffUri;
                    // Readable ids are used only in a debug build with MD5 turned off; every other
                    // case appends the hash.
                    if (BffDebugUtil.isDebug() && !BffDebugUtil.isMd5Enabled()) {
                        // path replaces the whole path with the original path plus the new
                        // segment; the other URI parts come from buildUpon.
                        bffUri = realUri.buildUpon().path(path  + "/" + bffIds).build();
                        BffLog.fi("bffUri:" + bffUri.toString());
                    } else {
                        String md5Str = MD5.toMD5(bffIds).toLowerCase();
                        BffLog.fi("md5Str:" + md5Str);
                        bffUri = realUri.buildUpon().path(path + "/" + md5Str).build();
                        BffLog.fi("uri:" + bffUri.toString());
                    }
                    // Only the URL is changed, through the request's own builder; chain.proceed
                    // below sends this new request.
                    httpRpcRequest = httpRpcRequest.newBuilder().setUrl(bffUri.toString()).build();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(httpRpcRequest);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; the stream is not closed here.
     */
    public byte[] readStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        outputStream.flush();
        return outputStream.toByteArray();
    }
}
