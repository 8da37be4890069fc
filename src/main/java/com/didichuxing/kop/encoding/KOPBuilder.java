/*
 * Builds a signed query string for a request. putSignParam fills params, the URL parameters kept
 * in key order, while putBody and putParam fill signMap with values that only enter the signature.
 * build computes the signature with buildSign, adds it to params as sign, and joins params into
 * URL-encoded key=value pairs. When KopClient.kopSignVersion is 2.0, the signature covers api,
 * apiVersion, appKey and timestamp from params plus signMap, with no secret. Any other version
 * covers all of params and signMap, wrapped in the secret.
 */
package com.didichuxing.kop.encoding;

import android.text.TextUtils;

import com.didichuxing.kop.KopClient;
import com.didichuxing.kop.utils.CipherUtils;
import com.didichuxing.kop.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 签名算法封装
 *
 *   1.body中参构造
 *   2.签名参数
 *      version=2.0 公共参数中不需要加secret
 */
public class KOPBuilder {

    public static final String TAG = "KOPBuilder";
    public String secret;
    /**
     * Parameters that go into the URL, kept in key order by the TreeMap; build adds the sign entry
     * here.
     */
    public final Map<String,String> params = new TreeMap<>();

    //split sign
    public Map<String,String> signMap = new TreeMap<>();

    //param name
    public static final String APP_KEY = "appKey";
    public static final String USER_ID = "userId";
    public static final String TIMESTAMP = "timestamp";
    public static final String SIGN = "sign";
    public static final String API_NAME = "api";
    public static final String API_VERSION = "apiVersion";
    public static final String OS_TYPE = "osType";
    public static final String MOBILE_TYPE = "mobileType";
    public static final String OS_VERSION = "osVersion";
    public static final String APP_VERSION = "appVersion";
    public static final String TOKEN = "token";
    public static final String LANGUAGE = "lang";
    public static final String SUB_AUTH_TYPE = "subAuthType";
    public static final String USER_ROLE = "userRole";
    public static final String TTID = "ttid";
    public static final String SSO_APP_ID = "ssoAppId";

    /**
     *
     * @param secret 签名用的secret
     */
    public KOPBuilder(String secret){
        this.secret = secret;
    }

    /**
     * 装载params
     * @param body
     */
    public static Map<String,String> toParamMap(Object body){
        // Returns body values as strings in key order. A Map gives its non-null entries. Any other
        // object gives its non-static public fields whose value is not null and whose name does
        // not start with $; public int a = 3 plus public String b = null gives {a=3}.
        Map<String,String> map = new TreeMap<>();
        if(body != null){
            if(body instanceof Map){
                Map paras = (Map) body;
                for(Object key : paras.keySet()){
                    if(paras.get(key) != null){
                        map.put(String.valueOf(key), String.valueOf(paras.get(key)));
                    }
                }
            }else{
                // getFields returns public fields only, inherited ones included; a field whose
                // read throws is logged and skipped.
                Field[] fields = body.getClass().getFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    //过滤静态变量
                    if( (field.getModifiers() & Modifier.STATIC) > 0 ){
                        continue;
                    }
                    try {
                        Object value = field.get(body);
                        if (!field.getName().startsWith("$") && value != null) {
                            map.put(field.getName(), String.valueOf(value));
                        }
                    } catch (Exception e) {
                        //忽略
                        LogUtil.logError(TAG, "parseBodyEntryMap error,"+e.getMessage());
                    }
                }
            }
        }
        return map;
    }

    /**
     * buildSign
     */
    public final String buildSign(){
        // Version 2.0 copies only four common params, merged over what putBody and putParam
        // already put in signMap; other versions merge every params entry.
        boolean isVersion20 = KopClient.kopSignVersion.equals("2.0");
        if(isVersion20) {
            Map<String,String > mMap = new HashMap<>();
            mMap.put(API_NAME,params.get(API_NAME));
            mMap.put(API_VERSION, params.get(API_VERSION));
            mMap.put(APP_KEY, params.get(APP_KEY));
            mMap.put(TIMESTAMP, params.get(TIMESTAMP));
            //参与签名的参数：api, apiVersion, appKey, body, timestamp
            signMap.putAll(mMap);
        }else{
            signMap.putAll(params);
        }

        StringBuilder sb = new StringBuilder();
        // The non-2.0 input is the secret, each key followed directly by its value, then the
        // secret again: secret S with {api=X, appKey=K} gives SapiXappKeyKS. The 2.0 input is only
        // the pairs.
        if(!isVersion20) {
            sb.append(secret);
        }
        Set<Map.Entry<String,String>> entrySet = signMap.entrySet();
        if(isVersion20) {
            appendSortedPairs(sb,entrySet);
        }else{
            appendPairs(sb,entrySet);
            //secret
            sb.append(secret);
        }
        try {
            //UTF-8 md5
            byte[] preSignBytes = sb.toString().getBytes("UTF-8");
            // Returns the MD5 of the UTF-8 bytes; if hashing throws, the empty result becomes -1
            // in putSignParam.
            return CipherUtils.md5(preSignBytes);
        } catch (UnsupportedEncodingException e) {
            LogUtil.logException(TAG,"buildSign md5 error",e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public class MyComparator implements Comparator<Map.Entry<String,String>>
    {
        @Override
        public int compare(Map.Entry<String,String> obj1, Map.Entry<String,String> obj2)
        {
            return obj1.getKey().compareTo(obj2.getKey());

        }

    }

    /**
     * apply body
     * @param paramMap body paramMap
     */

    public void putBody(Object paramMap){
        if(paramMap == null){
            LogUtil.d(TAG,"put error, buildSignMap body is null");
            return;
        }
        signMap.putAll(toParamMap(paramMap));
    }

    /**
     * build final url
     * @return url
     */
    public String build(){
        // An empty params map yields an empty string, and no signature is computed.
        if(params == null || params.isEmpty()){
            return "";
        }

        //build sign
        putSignParam(SIGN,buildSign());

        // By this point sign is stored in params and signMap has been merged into, so later calls
        // see those entries.
        StringBuilder sb = new StringBuilder();
        for(Map.Entry<String,String> entry : params.entrySet()){
            String value = "";
            try{
                // If encoding throws, the key is still written, with an empty value.
                value = URLEncoder.encode(entry.getValue(),"UTF-8");
            }catch(Exception e){
                //ignore error
                LogUtil.logError(TAG,"buildUrl encode error, e = "+e.getMessage());
            }
            sb.append(entry.getKey())
                    .append("=")
                    .append(value)
                    .append("&");
        }
        String url = sb.toString();
        // Drops the trailing &: params {api=a b, sign=x} becomes api=a+b&sign=x.
        return url.substring(0,url.length() - 1);
    }

    public final void appendPairs(StringBuilder sb, Set<Map.Entry<String,String>> entrySet){
        for (Map.Entry<String,String> entry : entrySet) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
    }

    public final void appendSortedPairs(StringBuilder sb, Set<Map.Entry<String,String>> entrySet){
        List<Map.Entry<String,String>> list = new ArrayList<>();
        for (Map.Entry<String,String> entry : entrySet) {
            list.add(entry);
        }
        // Orders by key with String.compareTo, the same order signMap's TreeMap already keeps.
        Collections.sort(list,new MyComparator());
        for (Map.Entry<String,String> entry : list) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
    }

    /**
     * put url param
     * @param key
     * @param value
     */
    public void putSignParam(String key, String value){
        if(TextUtils.isEmpty(key)){
            LogUtil.logError(TAG,"put error, key is null");
            return ;
        }

        if(TextUtils.isEmpty(value)){
            // An empty value is stored as -1, so no key is kept with empty text.
            value = "-1";
        }
        params.put(key,value);
    }

    public void putParam(String key, String value){
        if(TextUtils.isEmpty(key)){
            LogUtil.logError(TAG,"put error, key is null");
            return ;
        }

        // The same -1 rule applies, but the pair goes only into signMap, so it is signed without
        // appearing in the URL.
        if(TextUtils.isEmpty(value)){
            value = "-1";
        }
        signMap.put(key,value);
    }


}
