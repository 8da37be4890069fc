package com.didiglobal.express.driver.util;

import android.net.Uri;

public  class  OmegaUtil {
    public static  String normalizeGatewayUrl(String str) {
        String api;

        try {
            // Only URLs containing "gateway" are rewritten. Other strings, null and parse failures
            // come back unchanged.
            if (str != null && str.contains("gateway")) {
                Uri uri = Uri.parse(str);
                StringBuilder sb = new StringBuilder();
                sb.append(uri.getScheme())
                        .append("://")
                        .append(uri.getHost())
                        .append(uri.getPath());
                if ((api = uri.getQueryParameter("api")) != null){
                    sb.append("/").append(api);
                }
                return sb.toString();
           }

        } catch (Exception e) {
        }

        return str;
    }
}
