/*
 * Wraps the remote address and point-of-interest endpoints behind one shared instance. Each public
 * request method builds a parameter map from its param object and usually strips the user-location
 * keys. It adds fields for that endpoint and sends the map through the current RpcPoiService. An
 * anonymous callback passes the result or IOException to the optional listener and records a
 * tracking event. Several methods first consult the locally stored "support send history" flag,
 * which the text-search and recommend responses overwrite. That flag decides whether a request is
 * sent at all or whether local history is used instead.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Extends BaseModel, whose createService builds the Rpc service used for every call; the only
 * mutable state is context and rpcPoiService, both read by every request method.
 */
public class DolphinPoiBaseApiImpl extends BaseModel implements IDolphinPoiBaseApi {

    /**
     * Default base address handed to createService in the constructor; setBaseUrl can later swap
     * the service for one built on another base.
     */
    public static final String DOLPHIN_BASE_URL = "https://poi-map.example";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile DolphinPoiBaseApiImpl instance;
    /**
     * The context given to the first constructor call; every getParamMap call and every
     * support-history check reads it.
     */
    public Context context;
    /**
     * Replaced wholesale by setBaseUrl; request methods read it through getRpcService at send
     * time, so a swap affects only requests sent afterwards.
     */
    public RpcPoiService rpcPoiService;
    public static final String TAG = "DolphinPoiBaseApiImpl";
    /**
     * Prefix test in setBaseUrl; since it is only "http", a value starting with "https" also
     * passes.
     */
    public static final String SCHEME_HTTP = "http";

    /**
     * Written into home_poi.base_info.srctag by tagRecSug.
     */
    public static final String SRC_TAG_HOME = "home";

    /**
     * Written into company_poi.base_info.srctag by tagRecSug.
     */
    public static final String SRC_TAG_COMPANY = "company";

    /**
     * Calls super first so BaseModel is set up before createService is used to build the service
     * on the default base address.
     */
    public DolphinPoiBaseApiImpl(Context context) {
        super(context);
        this.context = context;
        rpcPoiService = createService(RpcPoiService.class, DOLPHIN_BASE_URL);
    }

    /**
     * Static accessor used from inside the anonymous callbacks to reach the enclosing instance's
     * context.
     */
    public static Context getContext(DolphinPoiBaseApiImpl impl) {
        return impl.context;
    }

    /**
     * Static bridge to the instance method tagRecSug; the caller must pass a non-null sug because
     * tagRecSug dereferences it.
     */
    public static void tagRecSugOf(DolphinPoiBaseApiImpl impl, RpcRecSug sug) {
        impl.tagRecSug(sug);
    }

    /**
     * The first call creates the instance with its context; later calls return that same instance
     * and ignore the context they pass in.
     */
    public static DolphinPoiBaseApiImpl getInstance(Context context) {
        // The unsynchronized check skips locking once the instance exists; the second check inside
        // the lock stops two racing first callers from each building one.
        if (instance == null) {
            synchronized (DolphinPoiBaseApiImpl.class) {
                if (instance == null) {
                    instance = new DolphinPoiBaseApiImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void submitSelectParam(@NonNull PoiSelectParam param, final IHttpListener<HttpResultBase> listener) {
        // The map comes from the param object, and the user-location keys are stripped before the
        // request-specific fields are added.
        Map<String, Object> paramMap = param.getParamMap(context);
        removeLocationParams(paramMap);

        // Sends common_type 4 with the selected primary_id; updateFlag uses the same endpoint with
        // 3 or an address-type code instead.
        paramMap.put("common_type", 4);
        paramMap.put("primary_id", param.primaryId);

        // An empty or null param.lang falls back to the app's current locale code, so lang is
        // always present in the map.
        if (TextUtils.isEmpty(param.lang)) {
            paramMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            paramMap.put("lang", param.lang);
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                // The listener is optional; on success it gets the raw result, even one with a
                // non-zero errno, and tracking is skipped only when the result itself is null.
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "deleteCommon",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // Failures are always tracked with errno -1 and the exception, whether or not a
                // listener is set.
                PoiBaseLibTrack.trackRequest(
                        "deleteCommon",
                        false,
                        -1,
                        e
                );
            }
        };

        // This call is tracked under "deleteCommon", the same name used by updateFlag.
        getRpcService().deleteCommon(paramMap, callback);
    }


    @Override
    public void submitAddress(@NonNull AddressParam param, final IHttpListener<HttpResultBase> listener) {
        // Builds the map through AddressParam's static helper, then drops the user-location keys
        // before the passenger id is added.
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);
        removeLocationParams(paramMap);

        // Starts as an empty string so clearHistory below gets a value even when no user-info
        // callback is set; with a callback, whatever getUid returns is used, even if it is empty.
        String uid = "";
        if (param.getUserInfoCallback != null) {
            uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                // passenger_id is sent only for a non-empty uid; the raw uid still goes to the
                // local clearHistory call.
                paramMap.put("passenger_id", uid);
            }
        }

        // The local history is cleared before the support check, so it happens even when the
        // remote request is skipped.
        PoiBaseLibDataManger.getInstance().clearHistory(uid, "dolphin");

        // When sending history is not supported, the listener gets an empty HttpResultBase right
        // away as a success and no remote request is made.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }


        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "clearHistory",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "clearHistory",
                        false,
                        -1,
                        e
                );
            }
        };

        // Remote clearHistory runs only when the support-history flag is on; its outcome is
        // tracked under "clearHistory".
        getRpcService().clearHistory(paramMap, callback);
    }

    /**
     * Forwards to the batchUpdate endpoint with both a query map and a body map; unlike the other
     * senders it records no tracking event.
     */
    @Override
    public void batchUpdate(BatchUpdateParam param, final IHttpListener<HttpResultBase> listener) {
        // A null param returns at once and the listener is never called.
        if (param == null) {
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        Map<String, Object> paramMap = param.getParamMap(context);
        // Fills lang from param.lang only when getParamMap did not already provide one; an
        // existing value is kept.
        if (paramMap.get("lang") == null) {
            paramMap.put("lang", param.lang);
        }

        getRpcService().batchUpdate(paramMap, param.getBodyMap(), callback);
    }

    /**
     * Sends one chosen point as address history on the sendAddressHistory endpoint;
     * updateAddressPoi reaches this method after saving the point locally.
     */
    @Override
    public void updateAddressBaseInfo(@NonNull AddressParam param, RpcPoiBaseInfo poi, final IHttpListener<HttpResultBase> listener) {
        // With the support-history flag off this logs and returns without calling the listener, so
        // callers get no callback in that case.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "sendHistory isSupportSendHistory return");
            return;
        }
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);
        removeLocationParams(paramMap);
        // A null poi leaves the location fields out, and the request is still sent with only the
        // param fields.
        if (poi != null) {
            paramMap.put("urbo", poi.city_id);
            paramMap.put("displayname", poi.displayname);
            paramMap.put("address", poi.address);
            paramMap.put("lat", poi.lat);
            paramMap.put("lng", poi.lng);
            paramMap.put("poiid", poi.poi_id);
        }
        // The param is annotated non-null and was already used by getParamMap above, so this check
        // only guards the field copies.
        if (param != null) {
            paramMap.put("place_type", param.addressType);
            if (param.getUserInfoCallback != null) {
                String uid = param.getUserInfoCallback.getUid();
                if (!TextUtils.isEmpty(uid)) {
                    paramMap.put("passenger_id", uid);
                }
            }
            paramMap.put("order_type", param.order_type);
            paramMap.put("input_time", param.departure_time);
        }

        // Always sent with if_version 1.
        paramMap.put("if_version", 1);

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "sendaddresshistory",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "sendaddresshistory",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().sendAddressHistory(paramMap, callback);
    }

    /**
     * Sends a typed display name to the queryDelete endpoint, tracked as "querydelete".
     */
    @Override
    public void postAddressWithText(@NonNull AddressParam param, String displayname, final IHttpListener<HttpResultBase> listener) {
        // Skips the request only when history is unsupported and the address is not a start
        // address; for example, with the flag off and addressType equal to ADDRESS_TYPE_START the
        // request is still sent.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context) && param.addressType != PoiSelectParam.ADDRESS_TYPE_START) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);
        removeLocationParams(paramMap);
        paramMap.put("displayname", displayname);

        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramMap.put("passenger_id", uid);
            }
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "querydelete",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "querydelete",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().queryDelete(paramMap, callback);
    }

    @Override
    public void getRecSugForSelect(@NonNull PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = param.getParamMap(context);
        removeLocationParams(paramMap);
        // Asks the getHomeAndCompany endpoint, the same one getPoiSug uses, but this path neither
        // syncs the AddressRepository nor tags home and company entries.
        paramMap.put("place_type", param.placeType);
        paramMap.put("is_need_common", param.isNeedCommon); //是否需要返回常用地址

        if (TextUtils.isEmpty(param.lang)) {
            paramMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            paramMap.put("lang", param.lang);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "gethomeandcompany",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "gethomeandcompany",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().getHomeAndCompany(paramMap, callback);
    }


    /**
     * Free-text search; no call to removeLocationParams here, so any user-location keys from
     * getParamMap are sent with the query.
     */
    @Override
    public void getRecSugForAddress(@NonNull AddressParam param, IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);

        // A negative city_id such as -1 leaves urbo out; 0 and above are sent.
        if (param.city_id > -1) {
            paramMap.put("urbo", param.city_id);
        }
        paramMap.put("place_type", param.addressType);
        paramMap.put("query", param.query);
        paramMap.put("order_type", param.order_type);
        paramMap.put("assist", param.assist);

        paramMap.put("mansearch", param.mansearch);

        paramMap.put("is_no_cache", param.is_no_cache);
        paramMap.put("is_test", param.is_test);
        paramMap.put("channel", SystemUtil.getChannelId());
        paramMap.put("request_scene", param.entrance);  //用于区分 哪个页面在使用
        paramMap.put("is_res_polymerization", param.resPolymerization);
        paramMap.put("city_limit", param.cityLimit);  //限制搜索范围

        paramMap.put("is_need_tool_bar", param.isNeedToolBar);
        // The boolean is sent as 1 or 0.
        paramMap.put("need_loading", param.isNeedLoading ? 1 : 0);
        // A negative requestSearchType leaves is_search out of the request.
        if (param.requestSearchType >= 0) {
            paramMap.put("is_search", param.requestSearchType);
        }
        paramMap.put("start_index", param.startIndex);
        if (param.searchFilter !=null) {
            // The filter object is serialized to a JSON string with a fresh Gson instance and sent
            // as one value.
            paramMap.put("search_filter", new Gson().toJson(param.searchFilter));
        }


        if (!TextUtils.isEmpty(param.callerId)) {
            // Only the two exact caller ids "dolphin" and "dolphin_destination_rec" ask for
            // distances; any other or empty callerId sends no need_distance.
            if (param.callerId.equals("dolphin") || param.callerId.equals("dolphin_destination_rec")) {
                paramMap.put("need_distance", 1);
            }
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                // For a non-null result, tracking, country and language setup, and the
                // support-history flag update all happen before the listener runs, so the listener
                // already sees the new flag.
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "textsearch",
                            true,
                            result.errno,
                            null
                    );

                    BizUtil.setCountryInfoAndLang(result.countryId, result.countryCode, result.lang, result.rec_list, result.rec_poi_list, result.result);

                    // The stored flag is true only when isSupportHistory equals 1; any other
                    // value, 0 included, turns it off for every later history check.
                    PoiBaseLibCommonUtil.setSupportSendHistory(
                            getContext(DolphinPoiBaseApiImpl.this),
                            result.isSupportHistory == 1
                    );

                }

                // The listener is called even with a null result, after the null-guarded steps
                // above are skipped.
                if (listener != null) {
                    listener.onSuccess(result);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest("textsearch", false, -1, e);
            }
        };

        getRpcService().textSearch(paramMap, callback);
    }

    /**
     * Same query fields as getRecSugForAddress, but is_res_polymerization is fixed to 1 and the
     * extra search fields are not sent; the BodyInfo goes as a request body to textSearchWithBody.
     */
    @Override
    public void getRecSugWithBody(@NonNull AddressParam param, BodyInfo bodyInfo, IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);

        if (param.city_id > -1) {
            paramMap.put("urbo", param.city_id);
        }
        paramMap.put("place_type", param.addressType);
        paramMap.put("query", param.query);
        paramMap.put("order_type", param.order_type);
        paramMap.put("assist", param.assist);

        paramMap.put("mansearch", param.mansearch);

        paramMap.put("is_no_cache", param.is_no_cache);
        paramMap.put("is_test", param.is_test);
        paramMap.put("channel", SystemUtil.getChannelId());
        paramMap.put("request_scene", param.entrance);  //用于区分 哪个页面在使用
        paramMap.put("is_res_polymerization", 1);
        paramMap.put("city_limit", param.cityLimit);  //限制搜索范围

        if (!TextUtils.isEmpty(param.callerId)) {
            if (param.callerId.equals("dolphin") || param.callerId.equals("dolphin_destination_rec")) {
                paramMap.put("need_distance", 1);
            }
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "textsearch",
                            true,
                            result.errno,
                            null
                    );

                    BizUtil.setCountryInfoAndLang(result.countryId, result.countryCode, result.lang, result.rec_list, result.rec_poi_list, result.result);

                    PoiBaseLibCommonUtil.setSupportSendHistory(
                            getContext(DolphinPoiBaseApiImpl.this),
                            result.isSupportHistory == 1
                    );

                }

                if (listener != null) {
                    listener.onSuccess(result);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest("textsearch", false, -1, e);
            }
        };

        getRpcService().textSearchWithBody(paramMap, bodyInfo, callback);
    }

    /**
     * Recommendation request; the param is read again inside the callback, so its state at
     * callback time decides what recordRecommend and the local list compose use.
     */
    @Override
    public void getRecSugByAddress(@NonNull AddressParam param, IHttpListener<RpcRecSug> listener) {
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);
        // urbo is sent unconditionally here, including a negative city_id.
        paramMap.put("urbo", param.city_id);
        paramMap.put("place_type", param.addressType);

        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramMap.put("passenger_id", uid);
            }
        }
        paramMap.put("departure_time", param.departure_time);
        paramMap.put("channel", SystemUtil.getChannelId());

        // Only a productid of exactly 666 adds the two sub-app version fields.
        if (param.productid == 666) {
            paramMap.put("sub_app_version_60", "v1");
            paramMap.put("sub_app_version", "app_version_6_0");
        }
        paramMap.put("call_from", param.callFrom);
        paramMap.put("request_scene", param.entrance);

        paramMap.put("rec_id", param.recId);// 推荐位列表的id
        paramMap.put("rec_count", param.recCount); // 推荐位个数
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(final RpcRecSug result) {
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "recommend",
                            true,
                            result.errno,
                            null
                    );

                    // The support-history flag is overwritten from this very response before the
                    // branch below reads it.
                    BizUtil.setCountryInfoAndLang(result.countryId, result.countryCode, result.lang, result.rec_list, result.rec_poi_list, result.result);

                    PoiBaseLibCommonUtil.setSupportSendHistory(
                            getContext(DolphinPoiBaseApiImpl.this),
                            result.isSupportHistory == 1
                    );

                    // Home and company data from the response are synced into the
                    // AddressRepository before tagRecSug marks them, and both happen before the
                    // listener sees the result.
                    AddressRepository.getInstance(getContext(DolphinPoiBaseApiImpl.this)).syncFromRecSug(result,ParamUtil.fromAddressParam(param));
                    tagRecSug(result);
                }

                // The branch follows the flag just set: a response with isSupportHistory 0 turns
                // it off and takes the local path, where rec_list is rebuilt from local history
                // and the listener is called only from inside onComposeRecPoi.
                if (result != null && !PoiBaseLibCommonUtil.isSupportSendHistory(getContext(DolphinPoiBaseApiImpl.this))) {
                    PoiBaseLibDataManger.getInstance().composeRecPoiList(result.rec_list, param.getUid(), param.recId, param.recCount, new PoiBaseLibDataManger.OnComposeRecPoiListener() {
                        @Override
                        public void onComposeRecPoi(ArrayList<RpcPoi> recPoiFilterList) {
                            // The response's rec_list is replaced by the locally filtered list, so
                            // the listener receives the composed list rather than the server's.
                            result.rec_list = recPoiFilterList;
                            if (listener != null) {
                                listener.onSuccess(result);
                            }

                            // The recommendation is recorded only for errno 0, passing the current
                            // support-history flag along with the param.
                            if (result != null && result.errno == 0) {
                                PoiBaseLibDataManger.getInstance().recordRecommend(param, PoiBaseLibCommonUtil.isSupportSendHistory(getContext(DolphinPoiBaseApiImpl.this)));
                            }

                        }
                    });

                } else {
                    // Server-history path, also used when the result is null: the listener gets
                    // the result unchanged, and recommendations are recorded only for a non-null
                    // result with errno 0.
                    if (listener != null) {
                        listener.onSuccess(result);
                    }

                    if (result != null && result.errno == 0) {
                        PoiBaseLibDataManger.getInstance().recordRecommend(param, PoiBaseLibCommonUtil.isSupportSendHistory(getContext(DolphinPoiBaseApiImpl.this)));
                    }
                }


            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "recommend",
                        false,
                        -1,
                        e
                );
            }
        };

        // Sends both the query map and the param's body map to the recommend endpoint.
        getRpcService().recommend(paramMap,param.getBodyMap(), callback);

    }

    @Override
    public void updateFlag(@NonNull PoiSelectParam param, boolean isFavor, final IHttpListener<HttpResultBase> listener) {
        Map<String, Object> paramMap = param.getParamMap(context);
        removeLocationParams(paramMap);

        // A favor sends common_type 3, otherwise a code derived from the param; for example,
        // isFavor false sends whatever BizUtil.getAddressTypeCode returns for this param.
        paramMap.put("common_type", isFavor ? 3 : BizUtil.getAddressTypeCode(param));
        paramMap.put("primary_id", param.primaryId);

        if (TextUtils.isEmpty(param.lang)) {
            paramMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            paramMap.put("lang", param.lang);
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "deleteCommon",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "deleteCommon",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().deleteCommon(paramMap, callback);
    }

    @Override
    public void updateBaseInfo(@NonNull AddressParam param, RpcPoiBaseInfo rpcPoiBaseInfo, IHttpListener<HttpResultBase> listener) {
        // Deletes a point from history on the poiDelete endpoint, after removing it from local
        // storage.
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);
        removeLocationParams(paramMap);
        // A null rpcPoiBaseInfo leaves the location fields out; it is still passed to the local
        // deleteHistory below.
        if (rpcPoiBaseInfo != null) {
            paramMap.put("urbo", rpcPoiBaseInfo.city_id);
            paramMap.put("displayname", rpcPoiBaseInfo.displayname);
            paramMap.put("address", rpcPoiBaseInfo.address);
            paramMap.put("lat", rpcPoiBaseInfo.lat);
            paramMap.put("lng", rpcPoiBaseInfo.lng);
            paramMap.put("poiid", rpcPoiBaseInfo.poi_id);
        }

        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramMap.put("passenger_id", uid);
            }
        }

        // The local delete runs before the support gate, so it happens even when no remote request
        // follows.
        PoiBaseLibDataManger.getInstance().deleteHistory(rpcPoiBaseInfo, param.getUid(), param.addressType, "dolphin");

        // Same gate as postAddressWithText: the remote call is skipped, with an empty successful
        // result, only when history is unsupported and the address is not a start address.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context) && param.addressType != PoiSelectParam.ADDRESS_TYPE_START) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "poidelete",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "poidelete",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().poiDelete(paramMap, callback);
    }

    /**
     * Reverse geocoding sends the map from ReverseGeoParam as built, without removing the location
     * keys, and only tracks the outcome.
     */
    @Override
    public void reverseGeo(@NonNull ReverseGeoParam reverseGeoParam, IHttpListener<ReverseGeoResult> listener) {
        Map<String, Object> paramMap = ReverseGeoParam.getParamMap(context, reverseGeoParam);
        RpcService.Callback<ReverseGeoResult> callback = new RpcService.Callback<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "reversegeo",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }

                PoiBaseLibTrack.trackRequest(
                        "reversegeo",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().reverseGeo(paramMap, callback);
    }

    @Override
    public void addCollection(@NonNull PoiSelectParam param, RpcPoi rpcPoi, IHttpListener<AddCollection> listener) {
        // Without a poi or its base info the method returns and the listener is never called.
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        Map<String, Object> paramMap = param.getParamMap(context);
        removeLocationParams(paramMap);
        paramMap.put("displayname", rpcPoi.base_info.displayname);
        // alias_name is given the same value as displayname.
        paramMap.put("alias_name", rpcPoi.base_info.displayname);
        paramMap.put("address", rpcPoi.base_info.address);
        paramMap.put("lng", rpcPoi.base_info.lng);
        paramMap.put("lat", rpcPoi.base_info.lat);
        paramMap.put("urbo", rpcPoi.base_info.city_id);
        paramMap.put("poi_id", rpcPoi.base_info.poi_id);

        // Same common_type 3 that updateFlag sends for a favor, with operation_type 1 on the
        // updateCommon endpoint.
        paramMap.put("common_type", 3);
        paramMap.put("operation_type", 1);

        if (TextUtils.isEmpty(param.lang)) {
            paramMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            paramMap.put("lang", param.lang);
        }

        RpcService.Callback<AddCollection> callback = new RpcService.Callback<AddCollection>() {
            @Override
            public void onSuccess(AddCollection result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "updateCommon",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "updateCommon",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().updateCommon(paramMap, callback);
    }

    @Override
    public void getPoiSug(@NonNull PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        // Same request as getRecSugForSelect, plus select_time when it is positive; the response
        // is also synced and tagged before the listener runs.
        Map<String, Object> paramMap = param.getParamMap(context);
        removeLocationParams(paramMap);
        paramMap.put("place_type", param.placeType);
        paramMap.put("is_need_common", param.isNeedCommon);

        if (TextUtils.isEmpty(param.lang)) {
            paramMap.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            paramMap.put("lang", param.lang);
        }
        if (param.selectTime > 0) {
            paramMap.put("select_time",param.selectTime);
        }

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null) {
                    // The repository sync and the srctag tagging run before the listener, so the
                    // listener already sees home and company entries marked.
                    AddressRepository.getInstance(getContext(DolphinPoiBaseApiImpl.this)).syncFromRecSug(result,ParamUtil.fromSelectParam(param));
                    tagRecSug(result);
                }

                if (listener != null) {
                    listener.onSuccess(result);
                }
                // Unlike the text-search callbacks, tracking happens after the listener has
                // returned.
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "gethomeandcompany",
                            true,
                            result.errno,
                            null
                    );

                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "gethomeandcompany",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().getHomeAndCompany(paramMap, callback);
    }


    /**
     * Removes the two user-location keys in place if present; a null map is ignored. Every request
     * method except reverseGeo, batchUpdate and the three text-search or recommend methods calls
     * this.
     */
    public final void removeLocationParams(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return;
        }
        paramMap.remove("user_loc_lat");
        paramMap.remove("user_loc_lng");
    }

    /**
     * All requests go through this getter, so a service swapped in by setBaseUrl is used from the
     * next call on.
     */
    public final RpcPoiService getRpcService() {
        return rpcPoiService;
    }

    /**
     * Marks the home and company entries of a response with srctag values so later consumers can
     * tell them apart; entries whose poi or base_info is null are left untouched. sug itself must
     * be non-null.
     */
    public final void tagRecSug(RpcRecSug sug) {
        if (sug.home_poi!=null&&sug.home_poi.base_info!=null) {
            sug.home_poi.base_info.srctag = SRC_TAG_HOME;
        }

        if (sug.company_poi!=null&&sug.company_poi.base_info!=null) {
            sug.company_poi.base_info.srctag = SRC_TAG_COMPANY;
        }

    }

    /**
     * Sends a typed text together with an action name to the queryAction endpoint, only when
     * sending history is supported.
     */
    @Override
    public void submitAddressTexts(AddressParam param, String displayName, String action, IHttpListener<HttpResultBase> listener) {
        // Unlike postAddressWithText, there is no start-address exception here: with the flag off
        // the listener always gets an empty success and nothing is sent.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log(TAG, "queryAction isSupportSendHistory return");
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        Map<String, Object> paramMap = AddressParam.getParamMap(context, param);
        removeLocationParams(paramMap);

        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                paramMap.put("passenger_id", uid);
            }
        }
        // input_time is the current time in whole seconds; integer division drops the
        // milliseconds, so 5500 ms becomes 5.
        paramMap.put("input_time", System.currentTimeMillis() / 1000);
        paramMap.put("action", action);
        paramMap.put("displayname", displayName);

        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (result != null) {
                    PoiBaseLibTrack.trackRequest(
                            "queryaction",
                            true,
                            result.errno,
                            null
                    );
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(
                        "queryaction",
                        false,
                        -1,
                        e
                );
            }
        };

        getRpcService().queryAction(paramMap, callback);
    }


    /**
     * Saves the chosen point into local history, then forwards its base info to
     * updateAddressBaseInfo for the remote send.
     */
    @Override
    public void updateAddressPoi(AddressParam param, RpcPoi poi, IHttpListener<HttpResultBase> listener) {
        // A null poi or param, or a poi whose base info check fails, returns without saving or
        // calling the listener.
        if (poi == null || poi.isBaseInforNotEmpty() == false || param == null) {
            return;
        }
        // The local save happens before updateAddressBaseInfo checks the support flag, so it is
        // kept even when that method returns without sending.
        PoiBaseLibDataManger.getInstance().saveHistory(poi, poi.base_info.city_id, param.addressType, param.getUid(), "dolphin");
        updateAddressBaseInfo(param, poi.base_info, listener);
    }

    /**
     * Rebuilds the Rpc service on a new base only for a non-empty value starting with "http";
     * null, empty or other values keep the current service unchanged.
     */
    public void setBaseUrl(String baseUrl){
        if (baseUrl == null || baseUrl.isEmpty() || !baseUrl.startsWith(SCHEME_HTTP)) {
            return;
        }
        rpcPoiService = createService(RpcPoiService.class, baseUrl);
    }


}
