/*
 * Declares request operations on top of IAddressCommonApi, each of which hands its outcome to an
 * IHttpListener typed with the expected response rather than returning it. Address-flow calls take
 * an AddressParam and selection-flow calls a PoiSelectParam, and BizUtil converts between the two.
 * Several signatures are identical to methods in IPoiBaseApi, so one class implementing both
 * interfaces can satisfy each such pair with a single method.
 */
package com.sdk.poibase;

import com.sdk.poibase.homecompany.IAddressCommonApi;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.collection.AddCollection;
import com.sdk.poibase.model.recsug.BodyInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;

public interface IDolphinPoiBaseApi extends IAddressCommonApi {

    /**
     * Sends a BodyInfo together with the address parameters and reports an RpcRecSug.
     */
    void getRecSugWithBody(AddressParam addressParam, BodyInfo body,
                           IHttpListener<RpcRecSug> listener);

    /**
     * geoResult is a String here, whereas updateBaseInfo takes an RpcPoiBaseInfo.
     */
    void postAddressWithText(AddressParam addressParam, String geoResult,
                             IHttpListener<HttpResultBase> listener);

    void updateAddressBaseInfo(AddressParam addressParam, RpcPoiBaseInfo currentAddress,
                               IHttpListener<HttpResultBase> listener);

    void getRecSugForAddress(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void getRecSugByAddress(AddressParam addressParam, IHttpListener<RpcRecSug> listener);

    void updateAddressPoi(AddressParam addressParam, RpcPoi rpcPoi,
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

    void submitAddress(AddressParam addressParam,
                       IHttpListener<HttpResultBase> listener);

    /**
     * sugTexts and type are plain strings passed alongside the address parameters; the listener
     * receives an HttpResultBase.
     */
    void submitAddressTexts(AddressParam addressParam, String sugTexts, String type,
                            IHttpListener<HttpResultBase> listener);

    void getRecSugForSelect(PoiSelectParam poiSelectParam, IHttpListener<RpcRecSug> listener);

    void submitSelectParam(PoiSelectParam poiSelectParam, IHttpListener<HttpResultBase> listener);

    void updateFlag(PoiSelectParam poiSelectParam, boolean isDesFirstConfirm,
                    IHttpListener<HttpResultBase> listener);

    void updateBaseInfo(AddressParam addressParam, RpcPoiBaseInfo geoResult,
                        IHttpListener<HttpResultBase> listener);

    void addCollection(PoiSelectParam poiSelectParam, RpcPoi rpcPoi,
                       IHttpListener<AddCollection> listener);

}
