/*
 * Turns the map-search parameter objects into query maps, sends them through RpcPoiService,
 * RpcStationService or a per-call RpcServiceReverse, and hands each asynchronous reply to an
 * optional IHttpListener. Most callbacks also report the outcome to PoiBaseLibTrack under a fixed
 * business name, passing the response errno on success and -1 with the IOException on failure.
 * Some methods also touch local storage: PoiBaseLibDataManger inserts, deletes and clears records
 * and rebuilds recommendation lists, and AddressRepository is synced from some responses. Many
 * write paths depend on the send-history flag kept by PoiBaseLibCommonUtil. getSelectRecSug,
 * getRecSugByAddress, getPoiRecSug and getRecSugForAddress refresh that flag from each reply, and
 * later uploads check it before calling the server.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.homecompany.param.GuessDestSwitchParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.commute.CommuteParam;
import com.sdk.poibase.model.commute.CommuteResult;
import com.sdk.poibase.model.dropoff.DropOffPointInfo;
import com.sdk.poibase.model.dropoff.DropOffPointParam;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.endpoint.EndPointInfo;
import com.sdk.poibase.model.endpoint.EndPointParam;
import com.sdk.poibase.model.guideinfo.PoiGuideInfo;
import com.sdk.poibase.model.guideinfo.PoiGuideParam;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.minibus.MiniBusStationParam;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.parkline.ParkLineParam;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StartInfoParam;
import com.sdk.poibase.model.poi.StartModifyParam;
import com.sdk.poibase.model.recoperation.RpcRecOperation;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.model.reversegeotop.ReverseParam;
import com.sdk.poibase.model.reversegeotop.ReverseResult;
import com.sdk.poibase.model.reversegeotop.RpcServiceReverse;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.startpoint.StartPointParam;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;
import com.sdk.poibase.model.station.RpcStationService;
import com.sdk.poibase.model.tabhandle.TabHandleParam;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;
import com.sdk.poibase.util.ParamUtil;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton built on BaseModel, whose createService supplies the RPC proxies. Every
 * request method builds its map on the calling thread and returns at once; results arrive later
 * through the callback the RPC layer invokes.
 */
class PoiBaseApiImpl extends BaseModel implements IPoiBaseApi {
    public static final String TAG = "PoiBaseApiImpl";

    public RpcPoiService legacyPoiService;
    /**
     * Main RPC proxy. Nearly every endpoint in this class goes through it, apart from the airport
     * and commute calls, which use stationService, and reverseGeoTop, which builds its own
     * service.
     */
    public RpcPoiService rpcPoiService;
    public static boolean initialized;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object. A
     * thread reading it outside the lock then sees either null or a finished instance.
     */
    public static volatile PoiBaseApiImpl instance;
    /**
     * The Context given to the first getInstance call. Callbacks capture it to build parameter
     * maps, read or write the send-history flag and reach AddressRepository.
     */
    public Context context;
    /**
     * Second RPC proxy, used only by getAirportList, getCommuteInfo and queryCommute.
     */
    public RpcStationService stationService;

    public PoiBaseApiImpl(Context context) {
        super(context);
        this.context = context;
        // Both proxies are created once here with the same base address, so every later call
        // reuses them. reverseGeoTop is the one method that creates a fresh service on each call.
        rpcPoiService = createService(RpcPoiService.class, "https://poi.map.example");
        stationService = createService(RpcStationService.class, "https://poi.map.example");
    }

    /**
     * 初始化
     */
    public static PoiBaseApiImpl getInstance(Context mContext, boolean loadReddot) {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
        // and the second check inside the lock stops two threads that both saw null from building
        // two objects. Only the first successful call's Context is used; later calls get the
        // existing instance whatever they pass.
        if (instance == null) {
            synchronized (PoiBaseApiImpl.class) {
                if (instance == null) {
                    instance = new PoiBaseApiImpl(mContext);
                    return instance;
                }
            }
        }
        return instance;
    }

    @Override
    public void getPoiSug(@NonNull final PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        // currentAddress is set to null before getParamMap builds the map, so any address the
        // caller put in the param is dropped for this request. getSelectRecSug takes the opposite
        // approach and fills it in when it is missing.
        param.currentAddress = null;
        Map<String, Object> map = param.getParamMap(context);
        // These four keys on top of the base map are the same set getRecSugList sends to the same
        // getHomeAndCompany endpoint. The two requests match; only their callbacks differ.
        map.put("place_type", param.placeType);
        map.put("is_need_common", param.isNeedCommon);
        map.put("select_time", param.selectTime);
        map.put("request_scene", param.requestScene);

        // The order inside onSuccess is fixed: AddressRepository is synced first, the listener is
        // notified next, and tracking comes last. A null response still reaches the listener as
        // null but skips both the sync and the tracking.
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    AddressRepository addressRepository = AddressRepository
                            .getInstanceAlt(context);
                    addressRepository.syncFromRecSug(rpcRecSug, ParamUtil.fromSelectParam(param));
                }

                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
                if (null != rpcRecSug) {
                    PoiBaseLibTrack.trackRequest("gethomeandcompany", true, rpcRecSug.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // Failures are tracked with errno -1 and the exception itself, after the listener
                // has been told. The same pattern repeats in every tracked failure path in this
                // class.
                PoiBaseLibTrack.trackRequest("gethomeandcompany", false, -1, e);
            }
        };
        rpcPoiService.getHomeAndCompany(map, callback);
    }

    @Override
    public void getSelectRecSug(@NonNull final PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        // The caller's currentAddress is kept when it is present; only a missing one is looked up
        // through PoiBaseLibCommonUtil before the base map is built from it.
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getCurrentAddress(context);
        }
        Map<String, Object> map = param.getParamMap(context);
        // The city id travels under the key "urbo" here, and the address type under "place_type".
        map.put("urbo", param.city_id);
        map.put("place_type", param.addressType);
        map.put("query", param.query);
        map.put("order_type", param.order_type);
        map.put("assist", param.assist);
        map.put("mansearch", param.mansearch);
        map.put("is_no_cache", param.is_no_cache);
        map.put("is_test", param.is_test);
        map.put("channel", SystemUtil.getChannelId());
        map.put("didi_textsearch_sessionid", param.textSearchSessionID);
        // The literal "2" is sent as a string, not a number. getDestinationPoint sends the same
        // key and value.
        map.put("is_show_door_close", "2");
        // The page number is added only when it is positive. For example, 0 leaves the key out and
        // the server applies its own default, while 3 sends request_page_num=3.
        if (param.requestPageNum > 0) {
            map.put("request_page_num", param.requestPageNum);
        }
        map.put("sub_app_version_60", "v1");
        map.put("sub_app_version", "app_version_6_0");
        // 透传 request_scene 参数到文本搜索
        if ((TextUtils.equals(param.entrancePageId, "smallmaphomepage")
                || TextUtils.equals(param.entrancePageId, "homepage_v8"))
                && param.addressType == PoiSelectParam.ADDRESS_TYPE_END && param.isSearch != 1
                && LocaleCodeHolder.getInstance().getCurrentLang().equals("zh-CN")) {
            // Reached only when all four tests pass. For example, entrance "homepage_v8", an
            // end-point search, isSearch 0 and language "zh-CN" send request_scene. The same
            // request with isSearch 1, or with language "en-US", leaves it out.
            map.put("request_scene", param.requestScene);
        }
        map.put("api_version", "1.0.4");
        map.put("city_block_strategy_exp", 1);
        // Picks the tab from a boolean: is_transnational true sends "transnational", and false
        // sends "domestic". Several other search and recommend methods set this key the same way.
        map.put("source_tab", param.is_transnational ? "transnational" : "domestic");
        // 添加起点经纬度
        if (param.startPoiAddressPair != null && param.startPoiAddressPair.rpcPoi != null
                && param.startPoiAddressPair.rpcPoi.base_info != null) {
            // The start coordinates are sent only when the whole chain from the pair through
            // rpcPoi to base_info is non-null. If any link is missing, both keys are omitted
            // together rather than one of them being sent alone.
            map.put("start_lat", param.startPoiAddressPair.rpcPoi.base_info.lat);
            map.put("start_lng", param.startPoiAddressPair.rpcPoi.base_info.lng);
        }
        // The map that updateCoordinateType returns is the one sent to textSearch. Keep the
        // reassignment: dropping it would send the map from before that step.
        map = param.updateCoordinateType(map);
        final String business = "textsearch";
        final PoiSelectParam finalParam = param;
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    BizUtil.setLang(rpcRecSug.lang, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    Map<String, Object> extraParamsForTrack = null;
                    // Extra tracking fields are attached only when errno is non-zero. For example,
                    // errno 0 tracks with null extras, while errno 5 on a start-type search tracks
                    // with {"point_type":"start"}. Any other address type is reported as "end".
                    if (rpcRecSug.errno != 0) {
                        extraParamsForTrack = new HashMap<>();
                        extraParamsForTrack.put("point_type",
                                (finalParam != null && finalParam.addressType == PoiSelectParam.ADDRESS_TYPE_START) ? "start" : "end");
                    }
                    PoiBaseLibTrack.trackRequestWithExtras(business, true, rpcRecSug.errno, null, extraParamsForTrack);
                    // Stores the server's history capability: isSupportHistory 1 stores true, and
                    // 0 or any other value stores false. submitPoi, saveSelectBaseInfo and the
                    // history uploads read this flag later.
                    PoiBaseLibCommonUtil.setSupportSendHistory(context, rpcRecSug.isSupportHistory == 1);
                }

                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // Unlike the success path, a failure always carries point_type, because there is
                // no errno to decide whether extras are needed.
                Map<String, Object> extraParamsForTrack = new HashMap<>();
                extraParamsForTrack.put("point_type",
                        (finalParam != null && finalParam.addressType == PoiSelectParam.ADDRESS_TYPE_START) ? "start" : "end");
                PoiBaseLibTrack.trackRequestWithExtras(business, false, -1, e, extraParamsForTrack);
            }
        };
        rpcPoiService.textSearch(map, callback);
    }

    @Override
    public void getRecSugForPoi(@NonNull PoiSelectParam param, RpcPoi rpcPoi, final IHttpListener<RpcRecSug> listener) {
        Map<String, Object> map = param.getParamMap(context);
        param.currentAddress = null;

        // rpcPoi is dereferenced without a check, so it must be non-null. A null base_info is
        // allowed and simply sends the geocode request without poi_id, displayname or address.
        if (rpcPoi.base_info != null) {
            map.put("poi_id", rpcPoi.base_info.poi_id);
            map.put("displayname", rpcPoi.base_info.displayname);
            map.put("address", rpcPoi.base_info.address);
        }

        final String business = "geocode";

        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    BizUtil.setLang(rpcRecSug.lang, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecSug.errno, null);
                }

                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.geocode(map, callback);
    }

    @Override
    public void getRecSugList(PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        // Sends the same request as getPoiSug. Its callback only relays the result: it does no
        // AddressRepository sync and no tracking.
        param.currentAddress = null;
        Map<String, Object> map = param.getParamMap(context);

        map.put("place_type", param.placeType);
        map.put("is_need_common", param.isNeedCommon);
        map.put("select_time", param.selectTime);
        map.put("request_scene", param.requestScene);
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        rpcPoiService.getHomeAndCompany(map, callback);
    }

    @Override
    public void getPoiStations(PoiInfoParam param, final IHttpListener<ReverseStationsInfo> listener) {
        // Delegates with a null cell, so the body comes from getBodyMap(null). Both methods report
        // under the "poiinfo" business.
        getPoiStationsByName(param, null, listener);
    }

    @Override
    public void getPoiRecSug(PoiSelectParam param, final IHttpListener<RpcRecSug> listener) {
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getCurrentAddress(context);
        }
        Map<String, Object> map = param.getParamMap(context);
        map.put("urbo", param.city_id);
        map.put("place_type", param.addressType);
        // The uid is added only when the callback exists and returns a non-empty string, and it is
        // then sent twice, as passenger_id and as user_id. getRecSugForAddress sends only
        // passenger_id.
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
                map.put("user_id", uid);
            }
        }
        map.put("departure_time", param.departure_time);
        map.put("channel", SystemUtil.getChannelId());
        if (param.requestPageNum > 0) {
            map.put("request_page_num", param.requestPageNum);
        }
        map.put("sub_app_version_60", "v1");
        map.put("sub_app_version", "app_version_6_0");

        // The waypoint destination is serialized to a JSON string with Gson and sent as one
        // parameter. The key is omitted when ParamUtil finds no destination info.
        RpcPoiBaseInfo destPointPoiInfo = ParamUtil.getDestPoiInfo(param.wayPointDestPoi);
        if (null != destPointPoiInfo) {
            map.put("dest_poi", new Gson().toJson(destPointPoiInfo));
        }
        map.put("api_version", "1.0.4");
        map.put("source_tab", param.is_transnational ? "transnational" : "domestic");
        // 透传起点参数
        final PoiSelectPointPair startPoiAddressPair = param.startPoiAddressPair;
        if (param.startPoiAddressPair != null && param.startPoiAddressPair.rpcPoi != null
                && param.startPoiAddressPair.rpcPoi.base_info != null) {
            map.put("start_lat", param.startPoiAddressPair.rpcPoi.base_info.lat);
            map.put("start_lng", param.startPoiAddressPair.rpcPoi.base_info.lng);
        }
        map = param.updateCoordinateType(map);
        final String business = "recommend";
        final PoiSelectParam finalParam = param;
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    BizUtil.setLang(rpcRecSug.lang, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecSug.errno, null);
                    PoiBaseLibCommonUtil.setSupportSendHistory(context, rpcRecSug.isSupportHistory == 1);
                    AddressRepository addressRepository = AddressRepository
                            .getInstanceAlt(context);
                    addressRepository.syncFromRecSug(rpcRecSug, ParamUtil.fromSelectParam(finalParam));
                }

                // Decides how the result is delivered. A null response, or a server that supports
                // history (the flag was just stored from this response above), goes straight to
                // the listener. Otherwise the server list is rebuilt locally by composeRecPoi
                // before delivery.
                if (null == rpcRecSug || PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
                    if (listener != null) {
                        listener.onSuccess(rpcRecSug);
                    }
                    // onSelectRecommendLoaded runs only for a non-null response with errno 0. For
                    // example, errno 0 triggers it and errno 1 does not, even though the listener
                    // was still called.
                    if (null != rpcRecSug && 0 == rpcRecSug.errno) {
                        PoiBaseLibDataManger.getInstance().onSelectRecommendLoaded(finalParam,
                                PoiBaseLibCommonUtil.isSupportSendHistory(context));
                    }
                    // Without this return, a response that was already delivered would also drop
                    // into the local composition below and reach the listener a second time.
                    return;
                }

                /**
                 * 本地数据填充
                 */
                double latitude = 0;
                double longitude = 0;
                // Chooses the coordinates for local composition: the start point when it is
                // complete, otherwise currentAddress, otherwise the initial 0,0. For example, with
                // no start pair and currentAddress at 30.5,114.3, those two values are used.
                if (startPoiAddressPair != null && startPoiAddressPair.rpcPoi != null
                        && startPoiAddressPair.rpcPoi.base_info != null) {
                    latitude = startPoiAddressPair.rpcPoi.base_info.lat;
                    longitude = startPoiAddressPair.rpcPoi.base_info.lng;
                } else if (finalParam.currentAddress != null) {
                    latitude = finalParam.currentAddress.lat;
                    longitude = finalParam.currentAddress.lng;
                }

                // On this path the listener is called only from inside OnComposeRecPoiListener, so
                // delivery waits for composeRecPoi to report back. If it never invokes the
                // listener, the caller receives nothing.
                PoiBaseLibDataManger.getInstance().composeRecPoi(rpcRecSug, -1,
                        finalParam.addressType, finalParam.getUid(), latitude, longitude,
                        new PoiBaseLibDataManger.OnComposeRecPoiListener() {
                            @Override
                            public void onComposeRecPoi(ArrayList<RpcPoi> rec_poi_list) {
                                // The server's rec_poi_list is replaced by the composed list
                                // before delivery. The caller sees only the composed entries on
                                // this path.
                                rpcRecSug.rec_poi_list = rec_poi_list;
                                if (listener != null) {
                                    listener.onSuccess(rpcRecSug);
                                }
                                // rpcRecSug cannot be null here, because the null case returned
                                // earlier. The errno 0 test still decides whether the loaded hook
                                // runs.
                                if (null != rpcRecSug && 0 == rpcRecSug.errno) {
                                    PoiBaseLibDataManger
                                            .getInstance()
                                            .onSelectRecommendLoaded(
                                                    finalParam,
                                                    PoiBaseLibCommonUtil.isSupportSendHistory(context));
                                }
                            }
                        });

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // The recommend endpoint takes both the query map and a separate body map from the param.
        rpcPoiService.getRecommend(map, param.getBodyMap(), callback);
    }

    @Override
    public void getRecSugByAddress(@NonNull final AddressParam param, final IHttpListener<RpcRecSug> listener) {
        // Fills in currentAddress only when it is missing, in the same way as getSelectRecSug,
        // before the static AddressParam.getParamMap reads the param.
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getCurrentAddress(context);
        }
        Map<String, Object> map = AddressParam.getParamMap(context, param);
        // A city id of -1 or below means none is set, so urbo is left out. For example, -1 omits
        // the key, while 0 or 12 is sent.
        if (param.city_id > -1) {
            map.put("urbo", param.city_id);
        }
        map.put("place_type", param.addressType);
        map.put("query", param.query);
        map.put("order_type", param.order_type);
        map.put("assist", param.assist);
        map.put("mansearch", param.mansearch);
        map.put("is_no_cache", param.is_no_cache);
        map.put("is_test", param.is_test);
        map.put("channel", SystemUtil.getChannelId());
        // For AddressParam the value sent as request_scene is the entrance field.
        map.put("request_scene", param.entrance);
        // need_distance=1 is sent only for callerId "dolphin". The isEmpty test comes first, so a
        // null callerId is skipped instead of reaching equals.
        if (!TextUtils.isEmpty(param.callerId) && param.callerId.equals("dolphin")) {
            map.put("need_distance", 1);
        }
        map.put("source_tab", param.is_transnational ? "transnational" : "domestic");
        final String business = "textsearch";
        // Same success handling as getSelectRecSug without the point_type extras: language fix-up,
        // tracking and the history flag update, and no AddressRepository sync.
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    BizUtil.setLang(rpcRecSug.lang, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecSug.errno, null);
                    PoiBaseLibCommonUtil.setSupportSendHistory(context, rpcRecSug.isSupportHistory == 1);
                }
                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.textSearch(map, callback);
    }


    @Override
    public void getRecSugForAddress(@NonNull final AddressParam param, final IHttpListener<RpcRecSug> listener) {
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getCurrentAddress(context);
        }
        Map<String, Object> map = AddressParam.getParamMap(context, param);
        map.put("urbo", param.city_id);
        map.put("place_type", param.addressType);
        // For AddressParam only passenger_id is sent, and only when the uid is non-empty.
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
            }
        }
        map.put("departure_time", param.departure_time);
        map.put("channel", SystemUtil.getChannelId());
        // call_from and request_scene are added from the param every time, without null checks, so
        // a null value goes into the map as null.
        map.put("call_from", param.callFrom);
        map.put("request_scene", param.entrance);
        map.put("source_tab", param.is_transnational ? "transnational" : "domestic");
        final String business = "recommend";
        // Mirrors the getPoiRecSug callback for AddressParam. It syncs AddressRepository through
        // fromAddressParam, delivers directly when history is supported or the response is null,
        // and composes locally otherwise.
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    BizUtil.setLang(rpcRecSug.lang, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecSug.errno, null);
                    PoiBaseLibCommonUtil.setSupportSendHistory(context, rpcRecSug.isSupportHistory == 1);
                    AddressRepository addressRepository = AddressRepository
                            .getInstanceAlt(context);
                    addressRepository.syncFromRecSug(rpcRecSug, ParamUtil.fromAddressParam(param));
                }
                if (null == rpcRecSug || PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
                    if (listener != null) {
                        listener.onSuccess(rpcRecSug);
                    }
                    // onAddressRecommendLoaded is the AddressParam counterpart of
                    // onSelectRecommendLoaded, and it is gated on errno 0 in the same way.
                    if (null != rpcRecSug && 0 == rpcRecSug.errno) {
                        PoiBaseLibDataManger.getInstance().onAddressRecommendLoaded(param,
                                PoiBaseLibCommonUtil.isSupportSendHistory(context));
                    }
                    return;
                }

                /**
                 * 本地数据填充
                 */
                double latitude = 0;
                double longitude = 0;
                // For local composition the target address wins over the current address. For
                // example, with targetAddress null and currentAddress at 22.5,113.9, those values
                // are used; with both null the coordinates stay 0,0.
                if (param.targetAddress != null) {
                    latitude = param.targetAddress.lat;
                    longitude = param.targetAddress.lng;
                } else if (param.currentAddress != null) {
                    latitude = param.currentAddress.lat;
                    longitude = param.currentAddress.lng;
                }

                PoiBaseLibDataManger
                        .getInstance()
                        .composeRecPoi(rpcRecSug, -1,
                                param.addressType, param.getUid(), latitude, longitude,
                                new PoiBaseLibDataManger.OnComposeRecPoiListener() {
                                    @Override
                                    public void onComposeRecPoi(ArrayList<RpcPoi> rec_poi_list) {
                                        // The composed list replaces the server list before the
                                        // listener sees it, in the same way as the select path.
                                        rpcRecSug.rec_poi_list = rec_poi_list;
                                        if (listener != null) {
                                            listener.onSuccess(rpcRecSug);
                                        }
                                        if (null != rpcRecSug && 0 == rpcRecSug.errno) {
                                            PoiBaseLibDataManger.getInstance()
                                                    .onAddressRecommendLoaded(param,
                                                            PoiBaseLibCommonUtil.isSupportSendHistory(context));
                                        }
                                    }
                                });

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.getRecommend(map, param.getBodyMap(), callback);
    }

    @Override
    public void reportPoi(PoiReportParam param, final IHttpListener<HttpResultBase> listener) {
        // The map comes only from PoiReportParam.getParamMap, with no extra keys. Tracking uses
        // the "clearHistory" business, the same name submitPoiSelectParam reports under.
        Map<String, Object> map = param.getParamMap(context);
        final String business = "clearHistory";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (null != httpResultBase) {
                    PoiBaseLibTrack.trackRequest(business, true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.reportPoi(map, callback);
    }

    @Override
    public void handleTab(TabHandleParam param, IHttpListener<TabHandleResponse> listener) {
        // Both the query map and the body map come from TabHandleParam. Success and failure are
        // tracked as "tabHandle".
        Map<String, Object> map = param.getParamMap(context);
        RpcService.Callback<TabHandleResponse> callback = new RpcService.Callback<TabHandleResponse>() {

            @Override
            public void onSuccess(TabHandleResponse tabHandleResponse) {
                if (listener != null) {
                    listener.onSuccess(tabHandleResponse);
                }
                if (null != tabHandleResponse) {
                    PoiBaseLibTrack.trackRequest("tabHandle", true, tabHandleResponse.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest("tabHandle", false, -1, e);
            }
        };
        rpcPoiService.handleTab(map, param.getBodyMap(), callback);
    }

    @Override
    public void submitPoi(@NonNull final PoiSelectParam param, RpcPoi rpcPoi, final IHttpListener<HttpResultBase> listener) {
        // rpcPoi and its base_info are read without checks, so both must be non-null. The POI
        // fields are copied into a PoiDeleteParam, which later builds the delete request map.
        PoiDeleteParam poiDeleteParam = new PoiDeleteParam();
        poiDeleteParam.cityId = rpcPoi.base_info.city_id;
        poiDeleteParam.displayName = rpcPoi.base_info.displayname;
        poiDeleteParam.address = rpcPoi.base_info.address;
        poiDeleteParam.lat = rpcPoi.base_info.lat;
        poiDeleteParam.lng = rpcPoi.base_info.lng;
        poiDeleteParam.poiId = rpcPoi.base_info.poi_id;
        poiDeleteParam.placeType = param.addressType;
        poiDeleteParam.srcTag = rpcPoi.base_info.srctag;
        // Identity fields are filled only when a user callback exists. Without one, userId stays
        // unset, and that value is what deletePoi below receives.
        if (param.getUserInfoCallback != null) {
            poiDeleteParam.passengerId = param.getUserInfoCallback.getUid();
            poiDeleteParam.token = param.getUserInfoCallback.getToken();
            poiDeleteParam.userId = param.getUserInfoCallback.getUid();
        }
        poiDeleteParam.productid = param.productid;
        poiDeleteParam.accKey = param.accKey;
        poiDeleteParam.mapType = param.mapType;
        poiDeleteParam.coordinateType = param.coordinateType;
        poiDeleteParam.requesterType = param.requesterType;
        poiDeleteParam.callerId = param.callerId;
        poiDeleteParam.passengerType = param.passengerType;
        poiDeleteParam.lang = param.lang;
        // currentAddress is copied into the delete param here. submitAddressPoi does not copy it.
        poiDeleteParam.currentAddress = param.currentAddress;
        // 本地删除
        PoiBaseLibDataManger.getInstance().deletePoi(rpcPoi.base_info, poiDeleteParam.userId,
                param.addressType, "car_hailing");

        // 不支持上报历史且非起点时, 仅删除本地即视为成功
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context) && poiDeleteParam.placeType != 1) {
            // The local delete above has already happened; this branch only skips the network
            // call. For example, with the flag false and placeType 2, the listener gets a fresh
            // HttpResultBase and nothing is sent. With placeType 1, the server delete still runs.
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }

        final String business = "poidelete";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (null != httpResultBase) {
                    PoiBaseLibTrack.trackRequest(business, true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        // The server delete uses the map built by PoiDeleteParam from the fields copied above.
        rpcPoiService.deletePoi(poiDeleteParam.getParamMap(context), callback);
    }

    @Override
    public void submitAddressPoi(@NonNull final AddressParam param, RpcPoi rpcPoi, final IHttpListener<HttpResultBase> listener) {
        // Same flow as submitPoi for AddressParam. Coordinate and requester type come from the
        // snake_case fields coordinate_type and requester_type, and currentAddress is not copied.
        PoiDeleteParam poiDeleteParam = new PoiDeleteParam();
        poiDeleteParam.cityId = rpcPoi.base_info.city_id;
        poiDeleteParam.displayName = rpcPoi.base_info.displayname;
        poiDeleteParam.address = rpcPoi.base_info.address;
        poiDeleteParam.lat = rpcPoi.base_info.lat;
        poiDeleteParam.lng = rpcPoi.base_info.lng;
        poiDeleteParam.poiId = rpcPoi.base_info.poi_id;
        poiDeleteParam.placeType = param.addressType;
        poiDeleteParam.srcTag = rpcPoi.base_info.srctag;

        if (param.getUserInfoCallback != null) {
            poiDeleteParam.passengerId = param.getUserInfoCallback.getUid();
            poiDeleteParam.token = param.getUserInfoCallback.getToken();
            poiDeleteParam.userId = param.getUserInfoCallback.getUid();
        }
        poiDeleteParam.productid = param.productid;
        poiDeleteParam.accKey = param.accKey;
        poiDeleteParam.mapType = param.mapType;
        poiDeleteParam.coordinateType = param.coordinate_type;
        poiDeleteParam.requesterType = param.requester_type;
        poiDeleteParam.callerId = param.callerId;
        poiDeleteParam.passengerType = param.passengerType;
        poiDeleteParam.lang = param.lang;

        // 本地删除
        PoiBaseLibDataManger.getInstance().deletePoi(rpcPoi.base_info, poiDeleteParam.userId,
                param.addressType, "car_hailing");

        // 不支持上报历史且非起点时, 仅删除本地即视为成功
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context) && poiDeleteParam.placeType != 1) {
            // With history unsupported and a placeType other than 1, the local delete alone is
            // reported as success through a new HttpResultBase.
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }

        final String business = "poidelete";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (null != httpResultBase) {
                    PoiBaseLibTrack.trackRequest(business, true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        rpcPoiService.deletePoi(poiDeleteParam.getParamMap(context), callback);
    }

    @Override
    public void submitPoiSelectParam(PoiSelectParam param, IHttpListener<HttpResultBase> listener) {
        // Clears a whole history list, so no POI fields are set. Only the place type and the user,
        // product and map context go into the delete param.
        PoiDeleteParam poiDeleteParam = new PoiDeleteParam();
        poiDeleteParam.placeType = param.addressType;
        if (param.getUserInfoCallback != null) {
            poiDeleteParam.passengerId = param.getUserInfoCallback.getUid();
            poiDeleteParam.token = param.getUserInfoCallback.getToken();
            poiDeleteParam.userId = param.getUserInfoCallback.getUid();
        }
        poiDeleteParam.productid = param.productid;
        poiDeleteParam.accKey = param.accKey;
        poiDeleteParam.mapType = param.mapType;
        poiDeleteParam.coordinateType = param.coordinateType;
        poiDeleteParam.requesterType = param.requesterType;
        poiDeleteParam.callerId = param.callerId;
        poiDeleteParam.passengerType = param.passengerType;
        poiDeleteParam.lang = param.lang;

        Map<String, Object> paramMap = poiDeleteParam.getParamMap(context);
        Map<String, Object> extendMap = new HashMap<String, Object>();
        // The start type maps to clear_type 1 and every other type to 2. For example, an end-point
        // list sends extend_params {"clear_type":2}, serialized as a JSON string by Gson.
        if (param.addressType == PoiSelectParam.ADDRESS_TYPE_START) {
            extendMap.put("clear_type", 1);
        } else {
            extendMap.put("clear_type", 2);
        }
        paramMap.put("urbo", param.city_id);
        paramMap.put("extend_params", new Gson().toJson(extendMap));
        paramMap.put("api_version", "1.0.4");

        // Local history for the user is cleared before the flag check, so it is wiped whether or
        // not the server call follows.
        PoiBaseLibDataManger.getInstance().clearHistory(poiDeleteParam.userId, "car_hailing");
        // Unlike submitPoi, no place type is exempt: with history unsupported the listener gets a
        // synthetic success for every type and nothing is sent.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            if (listener != null) {
                listener.onSuccess(new HttpResultBase());
            }
            return;
        }
        final String business = "clearHistory";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (listener != null) {
                    listener.onSuccess(httpResultBase);
                }
                if (null != httpResultBase) {
                    PoiBaseLibTrack.trackRequest(business, true, httpResultBase.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        rpcPoiService.clearHistory(paramMap, callback);
    }

    @Override
    public void reverseGeo(@NonNull ReverseGeoParam param, final IHttpListener<ReverseGeoResult> listener) {
        // The whole query comes from the static ReverseGeoParam.getParamMap, and the result is
        // tracked as "reversegeo".
        Map<String, Object> map = ReverseGeoParam.getParamMap(context, param);
        final String business = "reversegeo";
        RpcService.Callback<ReverseGeoResult> callback = new RpcService.Callback<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.reverseGeo(map, callback);
    }


    /**
     * Converts a flag into the 1 or 0 form reverseGeoTop sends. For example, isHistory true
     * becomes is_history=1.
     */
    public final int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    @Override
    public void reverseGeoTop(@NonNull ReverseParam param, RpcService.Callback<ReverseResult> rpcCallback) {
        // This map is built from scratch instead of from a param's getParamMap. The caller's
        // RpcService.Callback is passed straight to the service, so no IHttpListener wrapping or
        // tracking happens here.
        Map<String, Object> map = new HashMap<>();
        map.put("api_version", "1.0.3");
        map.put("if_version", 1);
        map.put("productid", param.productid);
        map.put("datatype", param.isPassenger);
        map.put("maptype", param.mapType);
        map.put("from_lng", param.reverseLng);
        map.put("from_lat", param.reverseLat);
        map.put("plng", param.userLng);
        map.put("plat", param.userLat);
        map.put("is_history", boolToInt(param.isHistory));
        map.put("is_filter_recom", boolToInt(param.isFilterRecom));
        map.put("is_fence", boolToInt(param.isFence));

        map.put("passengerid", param.passengerId);
        // user_id falls back to the passenger id. For example, an empty userId with passengerId
        // "p1" sends user_id=p1, and passengerid is sent either way.
        if (!TextUtils.isEmpty(param.userId)) {
            map.put("user_id", param.userId);
        } else {
            map.put("user_id", param.passengerId);
        }
        map.put("strategy", param.strategy);
        map.put("sdkmaptype", param.mapSdkType);
        // appversion is added only when a Context is held, and its value comes from the
        // application context.
        if (context != null) {
            map.put("appversion", WsgSecInfo.q(context.getApplicationContext()));
        }
        map.put("channel", SystemUtil.getChannelId());
        // The access key is derived from the product id through SidConverter instead of being read
        // from the param.
        map.put("acckey", SidConverter.bizIdToAcckey(param.productid));

        map.put("loc_accuracy", param.accuracy);
        map.put("loc_provider", param.provider);
        map.put("datatype", "1");
        map.put("passenger_type", param.passengerType);
        // maplevel is added only when it has text. TextUtils.isEmpty already treats null as empty,
        // so the extra null test does not change which values pass.
        if (param.maplevel != null && !TextUtils.isEmpty(param.maplevel)) {
            map.put("maplevel", param.maplevel);
        }
        // A missing or empty callerId is replaced by "map_default", so caller_id is present in
        // every request.
        if (!TextUtils.isEmpty(param.callerId)) {
            map.put("caller_id", param.callerId);
        } else {
            map.put("caller_id", "map_default");
        }

        if (!TextUtils.isEmpty(param.extendParam)) {
            map.put("extend_param", param.extendParam);
        }
        // A new RpcServiceReverse with its own base path is created on each call, unlike the two
        // service fields built in the constructor.
        RpcServiceReverse reverseGeoTopService = createService(RpcServiceReverse.class, "https://poi.map.example/poiservice");
        reverseGeoTopService.reverseGeo(map, rpcCallback);
    }

    @Override
    public void getRecOperation(@NonNull PoiSelectParam param, final IHttpListener<RpcRecOperation> listener) {
        // The operation-slot request uses the param's base map as it stands; currentAddress is not
        // changed first.
        Map<String, Object> map = param.getParamMap(context);
        final String business = "recpoioperation";
        RpcService.Callback<RpcRecOperation> callback = new RpcService.Callback<RpcRecOperation>() {

            @Override
            public void onSuccess(RpcRecOperation rpcRecOperation) {
                if (listener != null) {
                    listener.onSuccess(rpcRecOperation);
                }
                if (null != rpcRecOperation) {
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecOperation.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        rpcPoiService.getRecPoiOperation(map, callback);
    }

    @Override
    public void getRecOperationForAddress(@NonNull AddressParam param, final IHttpListener<RpcRecOperation> listener) {
        // The address variant clears currentAddress before the static AddressParam.getParamMap
        // runs. Both variants share the "recpoioperation" tracking name and the same endpoint.
        param.currentAddress = null;
        Map<String, Object> map = AddressParam.getParamMap(context, param);
        final String business = "recpoioperation";
        RpcService.Callback<RpcRecOperation> callback = new RpcService.Callback<RpcRecOperation>() {

            @Override
            public void onSuccess(RpcRecOperation rpcRecOperation) {
                if (listener != null) {
                    listener.onSuccess(rpcRecOperation);
                }
                if (null != rpcRecOperation) {
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecOperation.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        rpcPoiService.getRecPoiOperation(map, callback);
    }

    @Override
    public void getStartPoint(@NonNull StartPointParam param, final IHttpListener<StartPointInfo> listener) {
        final String business = "getstartpoint";
        RpcService.Callback<StartPointInfo> callback = new RpcService.Callback<StartPointInfo>() {
            @Override
            public void onSuccess(StartPointInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // Both the query map and the body map come from StartPointParam. The result is tracked as
        // "getstartpoint".
        rpcPoiService.getStartPoint(param.getParamMap(context), param.getBodyMap(), callback);
    }

    @Override
    public void getGuessDestSwitch(GuessDestSwitchParam param, final IHttpListener<GuessDestSwitchInfo> listener) {
        // A null param returns at once, and the listener is not called at all.
        if (param == null) {
            return;
        }
        // This callback only relays the result. It is one of the few in this class with no
        // tracking.
        RpcService.Callback<GuessDestSwitchInfo> callback = new RpcService.Callback<GuessDestSwitchInfo>() {

            @Override
            public void onSuccess(GuessDestSwitchInfo rpcGuessDestSwitch) {
                if (listener != null) {
                    listener.onSuccess(rpcGuessDestSwitch);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        rpcPoiService.getGuessDestSwitch(param.getParamMap(context), callback);
    }

    @Override
    public void getPickupAddition(@NonNull PickupAdditionParam param, final IHttpListener<PickupAdditionInfo> listener) {
        final String business = "getpickupadditioninfo";
        RpcService.Callback<PickupAdditionInfo> callback = new RpcService.Callback<PickupAdditionInfo>() {

            @Override
            public void onSuccess(PickupAdditionInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // The pickup addition request is built entirely by PickupAdditionParam and tracked as
        // "getpickupadditioninfo".
        rpcPoiService.getPickupAdditionInfo(param.getParamMap(context), param.getBodyMap(), callback);
    }

    @Override
    public void getEndPoint(@NonNull EndPointParam param, final IHttpListener<EndPointInfo> listener) {
        final String business = "getendpoint";
        RpcService.Callback<EndPointInfo> callback = new RpcService.Callback<EndPointInfo>() {
            @Override
            public void onSuccess(EndPointInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);

            }
        };
        // The end point request uses EndPointParam's two maps and is tracked as "getendpoint".
        rpcPoiService.getEndPoint(param.getParamMap(context), param.getBodyMap(), callback);
    }

    @Override
    public void saveAddressPoi(final AddressParam param, RpcPoi rpcPoi, final IHttpListener<HttpResultBase> listener) {
        // A null POI, or one whose base info is judged empty, returns without a callback, so the
        // listener hears nothing.
        if (rpcPoi == null || !rpcPoi.isBaseInforNotEmpty()) {
            return;
        }
        // The POI is stored locally under the "car_hailing" tag, the same tag the delete and clear
        // calls use, before the server upload. The insert happens even if submitAddressBaseInfo
        // then returns because history is unsupported.
        PoiBaseLibDataManger.getInstance().insertPoi(rpcPoi, rpcPoi.base_info.city_id, param.addressType, param.getUid(), "car_hailing");
        submitAddressBaseInfo(param, rpcPoi.base_info, listener);
    }

    @Override
    public void submitAddressBaseInfo(final AddressParam param, final RpcPoiBaseInfo rpcPoiBaseInfo, final IHttpListener<HttpResultBase> listener) {
        // With a null param, null base info or history unsupported, the method only logs and
        // returns, and the listener is not called.
        if (param == null || rpcPoiBaseInfo == null || !PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log("PoiBaseApiImpl", "recordClickPoi2 isSupportSendHistory  return");
            return;
        }
        // currentAddress is cleared before the static map builder runs, so the upload carries the
        // POI fields below instead of the caller's location.
        param.currentAddress = null;
        Map<String, Object> map = AddressParam.getParamMap(context, param);
        map.put("place_type", param.addressType);
        map.put("poi_displayname", rpcPoiBaseInfo.displayname);
        map.put("poi_address", rpcPoiBaseInfo.address);
        map.put("poi_id", rpcPoiBaseInfo.poi_id);
        map.put("poi_lng", rpcPoiBaseInfo.lng);
        map.put("poi_lat", rpcPoiBaseInfo.lat);
        map.put("poi_urbo", rpcPoiBaseInfo.city_id);
        // click_time is the device clock in milliseconds since the epoch at the moment of the
        // call.
        map.put("click_time", System.currentTimeMillis());
        map.put("srctag", rpcPoiBaseInfo.srctag);
        map.put("poi_canonical_country_code", rpcPoiBaseInfo.canonicalCountryCode);
        map.put("poi_country_name", rpcPoiBaseInfo.countryName);
        map.put("poi_city_name", rpcPoiBaseInfo.city_name);
        map.put("poi_coordinate_type", rpcPoiBaseInfo.coordinate_type);
        map.put("poi_country_id", rpcPoiBaseInfo.countryId);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
            }
        }
        final String business = "recordclickpoi";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // The click record goes to recordClickPoi, the same endpoint saveSelectBaseInfo uses, and
        // both are tracked as "recordclickpoi".
        rpcPoiService.recordClickPoi(map, callback);
    }

    @Override
    public void getDropOffPoint(@NonNull DropOffPointParam param, final IHttpListener<DropOffPointInfo> listener) {
        // currentAddress is cleared before getParamMap is called on the last line, so the drop-off
        // request omits the caller's location.
        param.currentAddress = null;
        final String business = "getdropoffinfo";
        RpcService.Callback<DropOffPointInfo> callback = new RpcService.Callback<DropOffPointInfo>() {

            @Override
            public void onSuccess(DropOffPointInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.getDropOffInfo(param.getParamMap(context), param.getBodyMap(), callback);
    }

    @Override
    public void getStartStations(@NonNull StartInfoParam param, final IHttpListener<ReverseStationsInfo> listener) {
        final String business = "startinfo";
        RpcService.Callback<ReverseStationsInfo> callback = new RpcService.Callback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                // setCountryInfo receives the country id, the country code and the three result
                // lists before tracking and before the listener sees the result.
                if (null != result) {
                    BizUtil.setCountryInfo(result.countryId, result.countryCode, result.result,
                            result.recStartPoints, result.recDestination);
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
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
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // This is the one body-map call in the class that receives the Context.
        rpcPoiService.getStartInfo(param.getParamMap(context), param.getBodyMap(context), callback);
    }

    @Override
    public void getParkLine(@NonNull ParkLineParam param, final IHttpListener<ParkLineInfo> listener) {
        // As in the text search methods, the current address is looked up only when the caller did
        // not provide one, before the request maps are built.
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getCurrentAddress(context);
        }
        final String business = "getparkline";
        RpcService.Callback<ParkLineInfo> callback = new RpcService.Callback<ParkLineInfo>() {
            @Override
            public void onSuccess(ParkLineInfo rpcParkLineInfo) {
                if (listener != null) {
                    listener.onSuccess(rpcParkLineInfo);
                }
                if (null != rpcParkLineInfo) {
                    PoiBaseLibTrack.trackRequest(business, true, rpcParkLineInfo.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.getParkLine(param.getParamMap(context), param.getBodyMap(),
                callback);
    }

    @Override
    public void updatePoi(PoiSelectParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
        // Invalid POIs return silently. Valid ones are inserted locally under "car_hailing", then
        // passed to saveSelectBaseInfo, which may skip the upload on its own.
        if (rpcPoi == null || !rpcPoi.isBaseInforNotEmpty()) {
            return;
        }
        PoiBaseLibDataManger.getInstance().insertPoi(rpcPoi, rpcPoi.base_info.city_id, param.addressType, param.getUid(), "car_hailing");
        saveSelectBaseInfo(param, rpcPoi.base_info, listener);
    }

    @Override
    public void saveSelectBaseInfo(@NonNull PoiSelectParam param, RpcPoiBaseInfo rpcPoiBaseInfo, IHttpListener<HttpResultBase> listener) {
        // param is annotated NonNull but still checked. Any failed check, including history being
        // unsupported, logs and returns without calling the listener.
        if (param == null || rpcPoiBaseInfo == null || !PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log("PoiBaseApiImpl", "recordClickPoi isSupportSendHistory return");
            return;
        }
        // Unlike submitAddressBaseInfo, currentAddress is not cleared, so the base map is built
        // with whatever address the param holds.
        Map<String, Object> map = param.getParamMap(context);
        map.put("poi_urbo", rpcPoiBaseInfo.city_id);
        map.put("place_type", param.addressType);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
            }
        }
        map.put("click_time", System.currentTimeMillis());
        map.put("poi_displayname", rpcPoiBaseInfo.displayname);
        map.put("poi_address", rpcPoiBaseInfo.address);
        map.put("poi_id", rpcPoiBaseInfo.poi_id);
        map.put("poi_lng", rpcPoiBaseInfo.lng);
        map.put("poi_lat", rpcPoiBaseInfo.lat);
        map.put("srctag", rpcPoiBaseInfo.srctag);
        // record_type is sent only when the base info has a non-empty value.
        if (!TextUtils.isEmpty(rpcPoiBaseInfo.recordType)) {
            map.put("record_type", rpcPoiBaseInfo.recordType);
        }

        map.put("poi_canonical_country_code", rpcPoiBaseInfo.canonicalCountryCode);
        map.put("poi_country_name", rpcPoiBaseInfo.countryName);
        map.put("poi_city_name", rpcPoiBaseInfo.city_name);
        map.put("poi_coordinate_type", rpcPoiBaseInfo.coordinate_type);
        map.put("poi_country_id", rpcPoiBaseInfo.countryId);
        // The POI's coordinate type is sent under both poi_coordinate_type and coordinate_type.
        map.put("coordinate_type", rpcPoiBaseInfo.coordinate_type);

        final String business = "recordclickpoi";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.recordClickPoi(map, callback);
    }

    @Override
    public void getPoiGuide(@NonNull PoiGuideParam param, final IHttpListener<PoiGuideInfo> listener) {
        // The maps come from buildParamMap and buildBodyMap, which take no Context, unlike the
        // getParamMap calls elsewhere.
        final String business = "getguideinfo";
        RpcService.Callback<PoiGuideInfo> callback = new RpcService.Callback<PoiGuideInfo>() {
            @Override
            public void onSuccess(PoiGuideInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };

        rpcPoiService.getGuideInfo(param.buildParamMap(), param.buildBodyMap(), callback);
    }

    @Override
    public void addCollection(@NonNull PoiSelectParam param, RpcPoi rpcPoi, final IHttpListener<AddCollection> listener) {
        // A missing POI or base info returns silently, and the listener is not called.
        if (rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        param.currentAddress = null;
        Map<String, Object> map = param.getParamMap(context);
        // The display name is sent both as displayname and as alias_name.
        map.put("displayname", rpcPoi.base_info.displayname);
        map.put("alias_name", rpcPoi.base_info.displayname);
        map.put("address", rpcPoi.base_info.address);
        map.put("lng", rpcPoi.base_info.lng);
        map.put("lat", rpcPoi.base_info.lat);
        map.put("urbo", rpcPoi.base_info.city_id);
        map.put("poi_id", rpcPoi.base_info.poi_id);
        map.put("country_id", rpcPoi.base_info.countryId);
        map.put("country_code", rpcPoi.base_info.countryCode);
        // common_type 3 and operation_type 1 are fixed for adding a collection. updateFlag sends
        // the same common_type 3 when it removes a collection.
        map.put("common_type", 3);
        map.put("operation_type", 1);
        final String business = "updateCommon";
        RpcService.Callback<AddCollection> callback = new RpcService.Callback<AddCollection>() {

            @Override
            public void onSuccess(AddCollection result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.updateCommon(map, callback);

    }

    @Override
    public void updateFlag(@NonNull PoiSelectParam param, boolean isCollection, IHttpListener<HttpResultBase> listener) {
        param.currentAddress = null;
        Map<String, Object> map = param.getParamMap(this.context);
        // Collections use common_type 3, matching addCollection. Otherwise the type code comes
        // from BizUtil for this param.
        map.put("common_type", isCollection ? 3 : BizUtil.getAddressTypeCode(param));
        // primary_id identifies the entry to remove. The request goes to deleteCommon and is
        // tracked under that name.
        map.put("primary_id", param.primaryId);
        final String business = "deleteCommon";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.deleteCommon(map, callback);

    }

    @Override
    public void getAddressRecSug(@NonNull final AddressParam param, final IHttpListener<RpcRecSug> listener) {
        // currentAddress is cleared before the map is built, as in getPoiSug.
        param.currentAddress = null;
        final Map<String, Object> map = AddressParam.getParamMap(context, param);
        // place_type is fixed at 8 here rather than taken from the param, and only select_time is
        // added on top of the base map.
        map.put("place_type", 8);
        map.put("select_time", param.selectTime);
        final String business = "gethomeandcompany";
        // The AddressParam version of the getPoiSug callback: AddressRepository is synced through
        // fromAddressParam before the listener, and the result is tracked as "gethomeandcompany"
        // after it.
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {
            @Override
            public void onSuccess(final RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    AddressRepository addressRepository = AddressRepository
                            .getInstanceAlt(context);
                    addressRepository.syncFromRecSug(rpcRecSug, ParamUtil.fromAddressParam(param));
                }

                if (null != listener) {
                    listener.onSuccess(rpcRecSug);
                }
                if (null != rpcRecSug) {
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecSug.errno, null);
                }

            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);

            }
        };

        rpcPoiService.getHomeAndCompany(map, callback);

    }

    @Override
    public void getRecSugByPoi(@NonNull AddressParam param, RpcPoi rpcPoi, final IHttpListener<RpcRecSug> listener) {
        // currentAddress is cleared before the map is built. rpcPoi itself must be non-null, while
        // a null base_info just leaves out the three POI keys.
        param.currentAddress = null;
        Map<String, Object> map = AddressParam.getParamMap(context, param);
        if (rpcPoi.base_info != null) {
            map.put("poi_id", rpcPoi.base_info.poi_id);
            map.put("displayname", rpcPoi.base_info.displayname);
            map.put("address", rpcPoi.base_info.address);
        }

        final String business = "geocode";
        RpcService.Callback<RpcRecSug> callback = new RpcService.Callback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (null != rpcRecSug) {
                    BizUtil.setLang(rpcRecSug.lang, rpcRecSug.rec_poi_list, rpcRecSug.result);
                    PoiBaseLibTrack.trackRequest(business, true, rpcRecSug.errno, null);
                }

                if (listener != null) {
                    listener.onSuccess(rpcRecSug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.geocode(map, callback);
    }

    @Override
    public void updateAddressPoi(AddressParam param, RpcPoi rpcPoi, IHttpListener<HttpResultBase> listener) {
        // A null or empty POI returns without calling the listener.
        if (rpcPoi == null || !rpcPoi.isBaseInforNotEmpty()) {
            return;
        }
        // Unlike saveAddressPoi, nothing is written locally here. Only the server history
        // call is attempted.
        updateAddressBaseInfo(param, rpcPoi.base_info, listener);
    }

    @Override
    public void updateAddressBaseInfo(@NonNull final AddressParam param, RpcPoiBaseInfo rpcPoiBaseInfo, final IHttpListener<HttpResultBase> listener) {
        // History unsupported means log and return. The listener gets no callback in that case.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log("PoiBaseApiImpl", "sendHistory isSupportSendHistory  return");
            return;
        }
        param.currentAddress = null;
        final Map<String, Object> map = AddressParam.getParamMap(context, param);
        // urbo is the destination POI's city, not the caller's.
        map.put("urbo", rpcPoiBaseInfo.city_id);
        // targetAddress is read without a null check, so it must be set. Each from_ field is sent
        // only when its value is non-empty.
        if (!TextUtils.isEmpty(param.targetAddress.displayname)) {
            map.put("from_displayname", param.targetAddress.displayname);
        }
        if (!TextUtils.isEmpty(param.targetAddress.address)) {
            map.put("from_address", param.targetAddress.address);
        }
        map.put("to_displayname", rpcPoiBaseInfo.displayname);
        map.put("to_address", rpcPoiBaseInfo.address);
        map.put("to_lat", rpcPoiBaseInfo.lat);
        map.put("to_lng", rpcPoiBaseInfo.lng);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
            }
        }
        // if_version 1 is fixed. The caller's departure_time is sent under the name input_time.
        map.put("if_version", 1);
        if (!TextUtils.isEmpty(param.targetAddress.poi_id)) {
            map.put("from_poiid", param.targetAddress.poi_id);
        }
        map.put("to_poiid", rpcPoiBaseInfo.poi_id);
        map.put("order_type", param.order_type);
        map.put("input_time", param.departure_time);
        map.put("srctag", rpcPoiBaseInfo.srctag);
        final String business = "sendaddresshistory";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }

            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // The three history uploads share this endpoint and the "sendaddresshistory" tracking
        // name: this method, updateSelectBaseInfo and submitSelectPoi.
        rpcPoiService.sendAddressHistory(map, callback);
    }

    @Override
    public void getSceneData(@NonNull final SceneInfoParam param, final IHttpListener<SceneDataInfo> listener) {
        Map<String, Object> map = param.getParamMap(context);
        RpcService.Callback<SceneDataInfo> callback = new RpcService.Callback<SceneDataInfo>() {

            // Scene data is inserted into AddressRepository before the listener is notified, and
            // only for a non-null result.
            @Override
            public void onSuccess(SceneDataInfo result) {
                if (null != result) {
                    AddressRepository addressRepository = AddressRepository
                            .getInstanceAlt(context);
                    addressRepository.insertFromSceneData(result, ParamUtil.fromSceneParam(param));

                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    // The tracking name includes the scene. For example, requestScene "home" is
                    // reported as "getsceneinfo_home", and failures use the same name.
                    PoiBaseLibTrack.trackRequest("getsceneinfo_" + param.requestScene, true, result.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest("getsceneinfo_" + param.requestScene, false, -1, e);

            }
        };

        rpcPoiService.getSceneInfo(map, param.getBodyMap(), callback);
    }

    @Override
    public void batchUpdate(BatchUpdateParam param, IHttpListener<HttpResultBase> listener) {
        // A null param returns at once without calling the listener, and the callback below has no
        // tracking.
        if (param == null) {
            return;
        }
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
            }
        };
        Map<String, Object> map = param.getParamMap(context);
        // lang is taken from the param only when the built map has no value for it. For example, a
        // map already holding "en" keeps it, while a missing or null entry is replaced by
        // param.lang.
        if (map.get("lang") == null) {
            map.put("lang", param.lang);
        }
        rpcPoiService.batchUpdate(map, param.getBodyMap(), callback);

    }


    @Override
    public void getAirportList(@NonNull AirportParam param, final IHttpListener<AirportList> listener) {
        // AirportParam builds its map without a Context, and the request goes through
        // stationService instead of rpcPoiService.
        Map<String, Object> map = param.getParamMap();
        final String business = "getairport";
        RpcService.Callback<AirportList> callback = new RpcService.Callback<AirportList>() {
            @Override
            public void onSuccess(AirportList airportList) {

                if (listener != null) {
                    listener.onSuccess(airportList);
                }
                if (null != airportList) {
                    PoiBaseLibTrack.trackRequest(business, true, airportList.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        stationService.getAirport(map, callback);
    }

    @Override
    public void getMiniBusStation(MiniBusStationParam param, final IHttpListener<MiniBusStationInfoResult> listener) {

        final String business = "getMiniBusStationInfo";
        RpcService.Callback<MiniBusStationInfoResult> callback = new RpcService.Callback<MiniBusStationInfoResult>() {
            @Override
            public void onSuccess(MiniBusStationInfoResult miniBusStationInfoResult) {
                if (listener != null) {
                    listener.onSuccess(miniBusStationInfoResult);
                }
                if (null != miniBusStationInfoResult) {
                    PoiBaseLibTrack.trackRequest(business, true, miniBusStationInfoResult.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        // The mini bus station request is tracked as "getMiniBusStationInfo" and uses the param's
        // query and body maps.
        rpcPoiService.getMiniBusStationInfo(param.getParamMap(context), param.getBodyMap(), callback);
    }


    @Override
    public void updateSelectBaseInfo(@NonNull PoiSelectParam param, RpcPoiBaseInfo rpcPoiBaseInfo, IHttpListener<HttpResultBase> listener) {
        // History unsupported means log and return without calling the listener, in the same way
        // as the other history uploads.
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log("PoiBaseApiImpl", "sendHistory isSupportSendHistory return");
            return;
        }
        param.currentAddress = null;
        Map<String, Object> map = param.getParamMap(context);
        map.put("urbo", rpcPoiBaseInfo.city_id);
        // The from_ fields are added only when the start pair holds a non-empty POI. All three are
        // then read from it, with no per-field emptiness check.
        if (param.startPoiAddressPair != null && param.startPoiAddressPair.isRpcPoiNotempty()) {
            map.put("from_displayname", param.startPoiAddressPair.rpcPoi.base_info.displayname);
            map.put("from_address", param.startPoiAddressPair.rpcPoi.base_info.address);
            map.put("from_poiid", param.startPoiAddressPair.rpcPoi.base_info.poi_id);
        }
        map.put("to_displayname", rpcPoiBaseInfo.displayname);
        map.put("to_address", rpcPoiBaseInfo.address);
        map.put("to_lat", rpcPoiBaseInfo.lat);
        map.put("to_lng", rpcPoiBaseInfo.lng);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
            }
        }
        map.put("if_version", 1);
        map.put("to_poiid", rpcPoiBaseInfo.poi_id);
        map.put("order_type", param.order_type);
        map.put("input_time", param.departure_time);
        map.put("srctag", rpcPoiBaseInfo.srctag);
        final String business = "sendaddresshistory";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        rpcPoiService.sendAddressHistory(map, callback);
    }

    @Override
    public void submitSelectPoi(PoiSelectParam param, RpcPoi rpcPoi, final IHttpListener<HttpResultBase> listener) {
        // Two silent exits, with no listener call: an invalid POI first, then history being
        // unsupported.
        if (rpcPoi == null || !rpcPoi.isBaseInforNotEmpty()) {
            return;
        }
        RpcPoiBaseInfo rpcPoiBaseInfo = rpcPoi.base_info;
        if (!PoiBaseLibCommonUtil.isSupportSendHistory(context)) {
            PoiBaseBamaiLog.log("PoiBaseApiImpl", "sendHistory isSupportSendHistory return");
            return;
        }
        param.currentAddress = null;
        Map<String, Object> map = param.getParamMap(context);
        map.put("urbo", rpcPoiBaseInfo.city_id);
        // from_coordinate_type starts as the param's coordinate type and is replaced by the start
        // POI's value when that is non-empty. For example, the param's type stays unless the start
        // POI carries its own, which then wins.
        map.put("from_coordinate_type", param.coordinateType);
        if (param.startPoiAddressPair != null && param.startPoiAddressPair.isRpcPoiNotempty()) {
            map.put("from_displayname", param.startPoiAddressPair.rpcPoi.base_info.displayname);
            map.put("from_address", param.startPoiAddressPair.rpcPoi.base_info.address);
            map.put("from_poiid", param.startPoiAddressPair.rpcPoi.base_info.poi_id);
            map.put("from_country_name", param.startPoiAddressPair.rpcPoi.base_info.countryName);
            map.put("from_canonical_country_code",
                    param.startPoiAddressPair.rpcPoi.base_info.canonicalCountryCode);
            map.put("from_city_id", param.startPoiAddressPair.rpcPoi.base_info.city_id);
            map.put("from_city_name", param.startPoiAddressPair.rpcPoi.base_info.city_name);
            map.put("from_country_id", param.startPoiAddressPair.rpcPoi.base_info.countryId);
            if (!TextUtils.isEmpty(param.startPoiAddressPair.rpcPoi.base_info.coordinate_type)) {
                map.put("from_coordinate_type", param.startPoiAddressPair.rpcPoi.base_info.coordinate_type);
            }
        }
        map.put("to_displayname", rpcPoiBaseInfo.displayname);
        map.put("to_address", rpcPoiBaseInfo.address);
        map.put("to_lat", rpcPoiBaseInfo.lat);
        map.put("to_lng", rpcPoiBaseInfo.lng);
        if (param.getUserInfoCallback != null) {
            String uid = param.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(uid)) {
                map.put("passenger_id", uid);
            }
        }
        map.put("if_version", 1);
        map.put("to_poiid", rpcPoiBaseInfo.poi_id);
        map.put("order_type", param.order_type);
        map.put("input_time", param.departure_time);
        map.put("srctag", rpcPoiBaseInfo.srctag);
        // Beyond the fields updateSelectBaseInfo sends, the destination's coordinate type, country
        // and city details are added as to_ fields.
        map.put("to_coordinate_type", rpcPoiBaseInfo.coordinate_type);
        map.put("to_country_name", rpcPoiBaseInfo.countryName);
        map.put("to_canonical_country_code", rpcPoiBaseInfo.canonicalCountryCode);
        map.put("to_city_id", rpcPoiBaseInfo.city_id);
        map.put("to_city_name", rpcPoiBaseInfo.city_name);
        map.put("to_displayname", rpcPoiBaseInfo.displayname);
        map.put("to_address", rpcPoiBaseInfo.address);
        map.put("to_country_id", rpcPoiBaseInfo.countryId);
        final String business = "sendaddresshistory";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };
        rpcPoiService.sendAddressHistory(map, callback);
    }

    @Override
    public void modifyStart(@NonNull StartModifyParam param, final IHttpListener<HttpResultBase> listener) {
        // currentAddress is cleared before getParamMap is called on the last line, so the
        // modified-start report omits the caller's location.
        param.currentAddress = null;
        final String business = "orderstartsetmodified";
        RpcService.Callback<HttpResultBase> callback = new RpcService.Callback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.setOrderStartModified(param.getParamMap(context), param.getBodyMap(), callback);
    }

    @Override
    public void getCommuteInfo(@NonNull CommuteParam param, @Nullable final IHttpListener<CommuteResult> listener) {
        // Commute requests use the static CommuteParam.getParamMap and go through stationService.
        Map<String, Object> map = CommuteParam.getParamMap(context, param);
        final String business = "getCommuteInfo";
        RpcService.Callback<CommuteResult> callback = new RpcService.Callback<CommuteResult>() {
            @Override
            public void onSuccess(CommuteResult result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        stationService.getCommuteInfo(map, callback);

    }

    @Override
    public void queryCommute(@NonNull CommuteParam param, @Nullable final IHttpListener<CommuteResult> listener) {
        // Builds the same map as getCommuteInfo but calls updateCommuteInfo, tracked as
        // "updateCommuteInfo".
        Map<String, Object> map = CommuteParam.getParamMap(context, param);
        final String business = "updateCommuteInfo";
        RpcService.Callback<CommuteResult> callback = new RpcService.Callback<CommuteResult>() {
            @Override
            public void onSuccess(CommuteResult result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        stationService.updateCommuteInfo(map, callback);
    }

    @Override
    public void getPoiDetail(PoiDetailParam param, final IHttpListener<PoiDetailInfo> listener) {
        // The detail request uses PoiDetailParam's two maps and is tracked as "getPoiDetail".
        final String business = "getPoiDetail";
        RpcService.Callback<PoiDetailInfo> callback = new RpcService.Callback<PoiDetailInfo>() {
            @Override
            public void onSuccess(PoiDetailInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.getPoiDetail(param.getParamMap(context), param.getBodyMap(), callback);
    }

    @Override
    public void getPoiStationsByName(@NonNull PoiInfoParam param, String cell, final IHttpListener<ReverseStationsInfo> listener) {
        final String business = "poiinfo";
        RpcService.Callback<ReverseStationsInfo> callback = new RpcService.Callback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                // The same country info step as getStartStations runs before tracking and
                // delivery, here under the "poiinfo" name.
                if (null != result) {
                    BizUtil.setCountryInfo(result.countryId, result.countryCode, result.result,
                            result.recStartPoints, result.recDestination);
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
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
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }
        };
        rpcPoiService.getPoiInfo(param.getParamMap(context), param.getBodyMap(cell), callback);
    }

    @Override
    public void getDestinationPoint(@NonNull DestinationPointParam param, final IHttpListener<DestinationPointInfo> listener) {
        // The current address is looked up only when it is missing. The map is then built, and
        // is_show_door_close="2" is added on top.
        if (param.currentAddress == null) {
            param.currentAddress = PoiBaseLibCommonUtil.getCurrentAddress(context);
        }
        final String business = "endinfo";
        Map<String, Object> paramsMap = param.getParamMap(context);
        paramsMap.put("is_show_door_close", "2");

        RpcService.Callback<DestinationPointInfo> callback = new RpcService.Callback<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                if (null != result) {
                    PoiBaseLibTrack.trackRequest(business, true, result.errno, null);
                }
            }


            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                PoiBaseLibTrack.trackRequest(business, false, -1, e);
            }

        };

        // The end info request sends that query map together with the param's body map, tracked as
        // "endinfo".
        rpcPoiService.getEndInfo(paramsMap, param.getBodyMap(), callback);
    }

}
