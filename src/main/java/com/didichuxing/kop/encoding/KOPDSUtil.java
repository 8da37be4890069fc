package com.didichuxing.kop.encoding;

import android.content.Context;

import com.didichuxing.kop.utils.LogUtil;
import com.didichuxing.kop.utils.gson.KopGsonUtil;
import com.google.gson.Gson;

import java.net.URLEncoder;

/**
 * Serializes a KopDS object to JSON with the shared Gson and URL-encodes the result as UTF-8; it
 * also holds the key name constants.
 */
public class KOPDSUtil {

    public static Gson gson = KopGsonUtil.getGson();
    public static final String KOPDS_KEY = "kopds";

    public static String encode(KopDS kopDs){
        // A null object, or a failure in serializing or encoding, yields an empty string and is
        // logged as an error.
        if(kopDs == null){
            LogUtil.logError(TAG,"getKopDsEncodeStr kopDs is null");
            return "";
        }

        String encodeStr = "";
        try {
            encodeStr = URLEncoder.encode(gson.toJson(kopDs), "UTF-8");
        } catch (Exception e) {
            LogUtil.logException(TAG,"getKopDsEncodeStr encode error.",e);
        }

        return encodeStr;
    }


    // Always returns null.
    public static KopDS create(Context context){
        return null;
    }

    public static final String TAG = "KOPDSUtil";

    public static final String KOP_WSG_KEY = "wsgenv";
}
