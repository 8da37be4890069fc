/*
 * Declares the full set of poi service operations on top of IAddressCommonApi. Every method
 * returns void and hands its result to a callback typed with the response model: an IHttpListener
 * for every method except reverseGeoTop, which takes an RpcService.Callback. Inputs are the shared
 * AddressParam or PoiSelectParam, sometimes with an RpcPoi or RpcPoiBaseInfo for the chosen place,
 * or a dedicated parameter model for one endpoint. Methods whose signatures match
 * IDolphinPoiBaseApi let a single implementation serve both interfaces.
 */
package com.sdk.poibase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.homecompany.GuessDestSwitchInfo;
import com.sdk.poibase.homecompany.IAddressCommonApi;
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
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;
import com.sdk.poibase.model.startpoint.StartPointInfo;
import com.sdk.poibase.model.startpoint.StartPointParam;
import com.sdk.poibase.model.station.AirportList;
import com.sdk.poibase.model.station.AirportParam;
import com.sdk.poibase.model.tabhandle.TabHandleParam;
import com.sdk.poibase.model.tabhandle.TabHandleResponse;
import com.sdk.poibase.poidetail.PoiDetailInfo;
import com.sdk.poibase.poidetail.PoiDetailParam;

public interface IPoiBaseApi extends IAddressCommonApi {

    /**
     * Takes a chosen RpcPoi together with the address parameters and reports an RpcRecSug.
     */
    void getRecSugByPoi(AddressParam addressParam, RpcPoi poiSugInfo,
                        IHttpListener<RpcRecSug> listener);

    void getAddressRecSug(AddressParam paramInfo,
                          IHttpListener<RpcRecSug> listener);

    /**
     * submitAddressPoi and saveAddressPoi have the same signature, so any difference between them
     * lies only in the implementation; both report an HttpResultBase.
     */
    void submitAddressPoi(AddressParam addressParam, RpcPoi rpcPoi,
                          IHttpListener<HttpResultBase> listener);

    void saveAddressPoi(AddressParam addressParam, RpcPoi rpcPoi,
                        IHttpListener<HttpResultBase> listener);

    /**
     * The parameter is typed PoiSelectParam even though it is named addressParam.
     */
    void getSelectRecSug(PoiSelectParam addressParam, IHttpListener<RpcRecSug> listener);

    void getRecSugList(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    void submitSelectPoi(PoiSelectParam poiSelectParam, RpcPoi rpcPoi,
                         IHttpListener<HttpResultBase> listener);

    /**
     * updatePoi and submitPoi take the same inputs as submitSelectPoi and report the same
     * HttpResultBase type.
     */
    void updatePoi(PoiSelectParam poiSelectParam, RpcPoi rpcPoi,
                   IHttpListener<HttpResultBase> listener);

    void getRecSugForPoi(PoiSelectParam poiSelectParam,
                         RpcPoi geoResult,
                         IHttpListener<RpcRecSug> listener);

    void submitPoi(PoiSelectParam poiSelectParam, RpcPoi poiInfo,
                   IHttpListener<HttpResultBase> listener);

    /**
     * Same signature as in IDolphinPoiBaseApi, as are updateAddressBaseInfo, updateAddressPoi,
     * reverseGeo, getPoiSug, getRecSugForAddress, addCollection and updateFlag.
     */
    void getRecSugByAddress(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void updateAddressBaseInfo(AddressParam addressParam, RpcPoiBaseInfo currentAddress,
                               IHttpListener<HttpResultBase> listener);

    void updateAddressPoi(AddressParam addressParam, RpcPoi rpcPoi,
                          IHttpListener<HttpResultBase> listener);

    void getPoiRecSug(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    void submitAddressBaseInfo(AddressParam addressParam, RpcPoiBaseInfo geoResult,
                               IHttpListener<HttpResultBase> listener);

    /**
     * 反查接口
     *
     * @param reverseGeoParam reverseGeoParam
     * @param listener        listener
     */
    void reverseGeo(ReverseGeoParam reverseGeoParam,
                    IHttpListener<ReverseGeoResult> listener);

    void getPoiSug(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    /**
     * Unlike the RpcRecSug calls above, this reports an RpcRecOperation; getRecOperationForAddress
     * does the same from an AddressParam.
     */
    void getRecOperation(PoiSelectParam poiSelectParam,
                         IHttpListener<RpcRecOperation> listener);

    void submitPoiSelectParam(PoiSelectParam poiSelectParam, IHttpListener<HttpResultBase> listener);

    void getRecSugForAddress(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void addCollection(PoiSelectParam poiSelectParam, RpcPoi rpcPoi,
                       IHttpListener<AddCollection> listener);

    /**
     * Takes its own PoiReportParam rather than either shared parameter type.
     */
    void reportPoi(PoiReportParam poiReportParam, IHttpListener<HttpResultBase> listener);

    /**
     * From here on most endpoints pair their own parameter model with a matching result model, for
     * example StartPointParam with StartPointInfo and EndPointParam with EndPointInfo.
     */
    void getStartPoint(StartPointParam poiSelectParam,
                       IHttpListener<StartPointInfo> listener);

    void getDestinationPoint(DestinationPointParam destPointParam,
                             IHttpListener<DestinationPointInfo> listener);

    void getEndPoint(EndPointParam poiSelectParam, IHttpListener<EndPointInfo> listener);

    /**
     * The parameter is typed GuessDestSwitchParam even though it is named poiSelectParam.
     */
    void getGuessDestSwitch(GuessDestSwitchParam poiSelectParam,
                            IHttpListener<GuessDestSwitchInfo> listener);

    /**
     * updateSelectBaseInfo and saveSelectBaseInfo have the same signature, so any difference
     * between them lies in the implementation.
     */
    void updateSelectBaseInfo(PoiSelectParam poiSelectParam, RpcPoiBaseInfo geoResult,
                              IHttpListener<HttpResultBase> listener);

    void updateFlag(PoiSelectParam poiSelectParam, boolean isDesFirstConfirm,
                    IHttpListener<HttpResultBase> listener);

    void saveSelectBaseInfo(PoiSelectParam poiSelectParam, RpcPoiBaseInfo
            geoResult, IHttpListener<HttpResultBase> listener);

    /**
     * The only method here that reports through RpcService.Callback<ReverseResult> instead of an
     * IHttpListener, so callers must supply that callback type.
     */
    void reverseGeoTop(ReverseParam reverseParam, RpcService.Callback<ReverseResult> listener);

    void getDropOffPoint(DropOffPointParam param, IHttpListener<DropOffPointInfo> listener);

    /**
     * PickupAdditionParam and PickupAdditionInfo are imported from nowhere else, so they belong to
     * this package.
     */
    void getPickupAddition(PickupAdditionParam param, IHttpListener<PickupAdditionInfo> listener);

    void getRecOperationForAddress(AddressParam paramInfo,
                                   IHttpListener<RpcRecOperation> listener);

    void getPoiDetail(PoiDetailParam param, IHttpListener<PoiDetailInfo> listener);

    void getSceneData(SceneInfoParam param, IHttpListener<SceneDataInfo> listener);

    void getMiniBusStation(MiniBusStationParam param, IHttpListener<MiniBusStationInfoResult> listener);

    /**
     * getStartStations, getPoiStations and getPoiStationsByName all report a ReverseStationsInfo;
     * the ByName variant adds a name string to its PoiInfoParam.
     */
    void getStartStations(StartInfoParam poiSelectParam, IHttpListener<ReverseStationsInfo> listener);

    void getPoiStations(PoiInfoParam param, IHttpListener<ReverseStationsInfo> listener);

    void getPoiStationsByName(PoiInfoParam param, String name, IHttpListener<ReverseStationsInfo> listener);

    void getPoiGuide(PoiGuideParam param, IHttpListener<PoiGuideInfo> listener);

    /**
     * Reports only an HttpResultBase, with no result model.
     */
    void modifyStart(StartModifyParam param, IHttpListener<HttpResultBase> listener);

    void handleTab(TabHandleParam param, IHttpListener<TabHandleResponse> listener);

    void queryCommute(@NonNull CommuteParam param, @Nullable IHttpListener<CommuteResult> listener);

    void getCommuteInfo(@NonNull CommuteParam param, @Nullable IHttpListener<CommuteResult> listener);

    void getParkLine(ParkLineParam param, IHttpListener<ParkLineInfo> listener);

    void getAirportList(AirportParam param, IHttpListener<AirportList> listener);


}
