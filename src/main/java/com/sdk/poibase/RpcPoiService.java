/*
 * Each method pairs an HTTP verb with a relative path and returns nothing: the result or failure
 * reaches the caller only through the Callback, whose type argument chooses the model the answer
 * is read into. Only POST methods take a second, body argument, so GET methods carry everything in
 * the query map. An implementation comes from BaseModel.createService or createRpcService with a
 * base URL, and AddressParam.getParamMap builds a map of the type the query argument takes. Every
 * callback is marked for the main thread, so handlers may update views but should return quickly.
 */
package com.sdk.poibase;

import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import java.util.Map;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.dropoff.DropOffPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endpoint.EndPointInfo;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult;
import com.sdk.poibase.model.parkline.ParkLineInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.model.recoperation.RpcRecOperation;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.model.guideinfo.PoiGuideInfo;

/**
 * The POI server's endpoints (placeholder paths under the base URL): query parameters in the
 * first map, a JSON body in the second; answers are parsed into the callback's type and handed
 * over on the main thread.
 */
public interface RpcPoiService extends RpcService {

    /**
     * One of eleven endpoints answered with HttpResultBase; it and setOrderStartModified are the
     * only two of them sent by POST with a body.
     */
    @Post
    @Path("/poiservice/batch_update")
    void batchUpdate(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * A GET without a body, so everything the endpoint needs, such as the user, must be in the
     * query map.
     */
    @Get
    @Path("/poiservice/clear_history")
    void clearHistory(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * deleteCommon, deletePoi, poiDelete and queryDelete have identical signatures, so the
     * compiler cannot catch one used for another; only the path tells them apart.
     */
    @Get
    @Path("/poiservice/delete_common")
    void deleteCommon(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    @Get
    @Path("/poiservice/delete_poi")
    void deletePoi(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * Answered with RpcRecSug, the same model as getHomeAndCompany, getRecommend, recommend,
     * textSearch and textSearchWithBody, so one callback type serves all six.
     */
    @Get
    @Path("/poiservice/geocode")
    void geocode(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    /**
     * The body map goes out as the POST body while the query map stays in the URL, as in every
     * POST here.
     */
    @Post
    @Path("/poiservice/get_drop_off_info")
    void getDropOffInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<DropOffPointInfo> callback);

    @Post
    @Path("/poiservice/get_end_info")
    void getEndInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<DestinationPointInfo> callback);

    @Post
    @Path("/poiservice/get_end_point")
    void getEndPoint(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<EndPointInfo> callback);

    /**
     * A GET whose switch answer is read into GuessDestSwitchInfo; all its inputs travel in the
     * query map.
     */
    @Get
    @Path("/poiservice/get_guess_dest_switch")
    void getGuessDestSwitch(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<GuessDestSwitchInfo> callback);

    @Get
    @Path("/poiservice/get_home_and_company")
    void getHomeAndCompany(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    /**
     * POST with a body map; the answer is read into MiniBusStationInfoResult on the main thread.
     */
    @Post
    @Path("/poiservice/get_mini_bus_station_info")
    void getMiniBusStationInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<MiniBusStationInfoResult> callback);

    @Post
    @Path("/poiservice/get_park_line")
    void getParkLine(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<ParkLineInfo> callback);

    /**
     * The payload arrives as the raw string PickupAdditionInfo.data, which the caller must parse
     * itself.
     */
    @Post
    @Path("/poiservice/get_pickup_addition_info")
    void getPickupAdditionInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<PickupAdditionInfo> callback);

    @Post
    @Path("/poiservice/get_poi_detail")
    void getPoiDetail(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<PoiDetailInfo> callback);

    /**
     * getPoiInfo and getStartInfo both answer with ReverseStationsInfo and share a signature; only
     * the path differs.
     */
    @Post
    @Path("/poiservice/get_poi_info")
    void getPoiInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<ReverseStationsInfo> callback);

    /**
     * A GET answered with RpcRecOperation, so it takes no body and relies on the query map alone.
     */
    @Get
    @Path("/poiservice/get_rec_poi_operation")
    void getRecPoiOperation(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<RpcRecOperation> callback);

    /**
     * getRecommend and recommend have the same signature and answer type, so only the path decides
     * which endpoint is hit.
     */
    @Post
    @Path("/poiservice/get_recommend")
    void getRecommend(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    @Post
    @Path("/poiservice/get_scene_info")
    void getSceneInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<SceneDataInfo> callback);

    @Post
    @Path("/poiservice/get_start_point")
    void getStartPoint(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<StartPointInfo> callback);

    @Post
    @Path("/poiservice/handle_tab")
    void handleTab(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<TabHandleResponse> callback);

    /**
     * Same signature as deletePoi above; the two differ only by path.
     */
    @Get
    @Path("/poiservice/poi_delete")
    void poiDelete(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    @Get
    @Path("/poiservice/query_action")
    void queryAction(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    @Get
    @Path("/poiservice/query_delete")
    void queryDelete(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    @Post
    @Path("/poiservice/recommend")
    void recommend(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    @Get
    @Path("/poiservice/record_click_poi")
    void recordClickPoi(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * A GET answered with the base result type, so only its success or failure can be read from
     * the callback.
     */
    @Get
    @Path("/poiservice/report_poi")
    void reportPoi(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    @Get
    @Path("/poiservice/reverse_geo")
    void reverseGeo(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<ReverseGeoResult> callback);

    @Get
    @Path("/poiservice/send_address_history")
    void sendAddressHistory(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * Sends the search by GET in the query map; textSearchWithBody below posts it instead, with
     * the same answer type.
     */
    @Get
    @Path("/poiservice/text_search")
    void textSearch(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    /**
     * The only method whose body is a typed BodyInfo object rather than a map.
     */
    @Post
    @Path("/poiservice/text_search_with_body")
    void textSearchWithBody(@QueryParameter("") Map<String, Object> query, @BodyParameter("") BodyInfo body, @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

    /**
     * A GET that answers with AddCollection rather than the base result, so the callback gets the
     * collection model.
     */
    @Get
    @Path("/poiservice/update_common")
    void updateCommon(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<AddCollection> callback);

    @Post
    @Path("/poiservice/get_start_info")
    void getStartInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<ReverseStationsInfo> callback);

    /**
     * A POST answered only with HttpResultBase, so the caller learns success or failure but no
     * data.
     */
    @Post
    @Path("/poiservice/set_order_start_modified")
    void setOrderStartModified(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<HttpResultBase> callback);

    /**
     * POST with a body map; the guidance answer is read into PoiGuideInfo and delivered on the
     * main thread.
     */
    @Post
    @Path("/poiservice/get_guide_info")
    void getGuideInfo(@QueryParameter("") Map<String, Object> query, @BodyParameter("") Map<String, Object> body, @TargetThread(ThreadType.MAIN) Callback<PoiGuideInfo> callback);
}
