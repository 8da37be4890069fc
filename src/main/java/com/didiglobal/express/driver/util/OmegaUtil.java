package com.didiglobal.express.driver.util;

import android.net.Uri;

public  class  OmegaUtil {
    public static  String normalizeGatewayUrl(String url) {
        String api;

        try {
            if (url != null && url.contains("gateway")) {
                Uri uri = Uri.parse(url);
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

        // A null input, a URL without "gateway", or a parse failure returns the input unchanged.
        return url;
    }
}
