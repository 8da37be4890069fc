/*
 * Translates between the two parameter shapes used when choosing a place, PoiSelectParam and
 * AddressParam, and bulk-edits lists of RpcPoi results in place. The two converters copy matching
 * fields one by one by plain assignment, so after conversion both objects refer to the same
 * callbacks, current address and other referenced values. The start point is the one field that
 * changes shape. It is unwrapped to its base info going one way, and rewrapped in a new RpcPoi and
 * PoiSelectPointPair going back. The set methods mutate the lists they are given and return
 * nothing.
 */
package com.sdk.poibase;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;

public class BizUtil {

    /**
     * Returns null for null input. A field added to both types must be copied here and in
     * toPoiSelectParam, or it is lost when a param is converted one way and back.
     */
    public static AddressParam toAddressParam(PoiSelectParam poiSelectParam) {
        if (poiSelectParam == null) {
            return null;
        }
        AddressParam param = new AddressParam();
        param.city_id = poiSelectParam.city_id;
        param.departure_time = poiSelectParam.departure_time;
        param.query = poiSelectParam.query;
        param.order_type = poiSelectParam.order_type;
        param.assist = poiSelectParam.assist;
        param.mansearch = poiSelectParam.mansearch;
        param.is_no_cache = poiSelectParam.is_no_cache;
        param.is_test = poiSelectParam.is_test;
        param.productid = poiSelectParam.productid;
        param.accKey = poiSelectParam.accKey;
        param.mapType = poiSelectParam.mapType;
        param.coordinate_type = poiSelectParam.coordinateType;
        param.requester_type = poiSelectParam.requesterType;
        param.currentAddress = poiSelectParam.currentAddress;

        // targetAddress is set only when the start pair check passes; otherwise it keeps the value
        // a new AddressParam starts with.
        if (poiSelectParam.isStartPoiAddressPairNotEmpty()) {
            param.targetAddress = poiSelectParam.startPoiAddressPair.rpcPoi.base_info;
        }

        param.addressType = poiSelectParam.addressType;
        param.showSelectCity = poiSelectParam.showSelectCity;
        param.canSelectCity = poiSelectParam.canSelectCity;
        param.isCrossCity = poiSelectParam.isCrossCity;
        param.showAllCity = poiSelectParam.showAllCity;
        param.fontScale = poiSelectParam.fontScale;
        param.hideHomeCompany = poiSelectParam.hideHomeCompany;
        param.isGlobalRequest = poiSelectParam.isGlobalRequest;
        param.searchHint = poiSelectParam.searchHint;
        param.passengerType = poiSelectParam.passengerType;
        param.managerCallback = poiSelectParam.managerCallback;
        param.getUserInfoCallback = poiSelectParam.getUserInfoCallback;
        param.setCities(poiSelectParam.getCities());
        param.isDisplayTrafficReport = poiSelectParam.isDisplayTrafficReport;
        param.isSendLocalBroadcast = poiSelectParam.isSendLocalBroadcast;
        param.isHomeAndCompanyMore = poiSelectParam.isHomeAndCompanyMore;
        return param;
    }

    /**
     * Maps home to 1, company to 2 and every other address type to -1. The argument is
     * dereferenced without a null check, so null throws NullPointerException. The PoiSelectParam
     * overload below uses the same mapping, and the two must be kept in step.
     */
    public static int getAddressTypeCode(AddressParam addressParam) {
        int code = -1;
        if (addressParam.addressType == PoiSelectParam.ADDRESS_TYPE_HOME) {
            code = 1;
        } else if (addressParam.addressType == PoiSelectParam.ADDRESS_TYPE_COMPANY) {
            code = 2;
        }
        return code;
    }

    public static int getAddressTypeCode(PoiSelectParam poiSelectParam) {
        int code = -1;
        if (poiSelectParam.addressType == PoiSelectParam.ADDRESS_TYPE_HOME) {
            code = 1;
        } else if (poiSelectParam.addressType == PoiSelectParam.ADDRESS_TYPE_COMPANY) {
            code = 2;
        }
        return code;
    }

    /**
     * Returns null for null input. The rest mirrors toAddressParam field for field, except for the
     * start point.
     */
    public static PoiSelectParam toPoiSelectParam(AddressParam addressParam) {
        if (addressParam == null) {
            return null;
        }
        PoiSelectParam poiSelectParam = new PoiSelectParam();
        poiSelectParam.city_id = addressParam.city_id;
        poiSelectParam.departure_time = addressParam.departure_time;
        poiSelectParam.query = addressParam.query;
        poiSelectParam.order_type = addressParam.order_type;
        poiSelectParam.assist = addressParam.assist;
        poiSelectParam.mansearch = addressParam.mansearch;
        poiSelectParam.is_no_cache = addressParam.is_no_cache;
        poiSelectParam.is_test = addressParam.is_test;
        poiSelectParam.productid = addressParam.productid;
        poiSelectParam.accKey = addressParam.accKey;
        poiSelectParam.mapType = addressParam.mapType;
        poiSelectParam.coordinateType = addressParam.coordinate_type;
        poiSelectParam.requesterType = addressParam.requester_type;
        poiSelectParam.currentAddress = addressParam.currentAddress;
        // Unlike the forward conversion, a start pair is built here every time, even when
        // targetAddress is null, so the result never has a null startPoiAddressPair.
        RpcPoi rpcPoi = new RpcPoi(addressParam.targetAddress);
        poiSelectParam.startPoiAddressPair = new PoiSelectPointPair(rpcPoi);
        poiSelectParam.addressType = addressParam.addressType;
        poiSelectParam.showSelectCity = addressParam.showSelectCity;
        poiSelectParam.canSelectCity = addressParam.canSelectCity;
        poiSelectParam.isCrossCity = addressParam.isCrossCity;
        poiSelectParam.showAllCity = addressParam.showAllCity;
        poiSelectParam.fontScale = addressParam.fontScale;
        poiSelectParam.hideHomeCompany = addressParam.hideHomeCompany;
        poiSelectParam.isGlobalRequest = addressParam.isGlobalRequest;
        poiSelectParam.searchHint = addressParam.searchHint;
        poiSelectParam.passengerType = addressParam.passengerType;
        poiSelectParam.managerCallback = addressParam.managerCallback;
        poiSelectParam.getUserInfoCallback = addressParam.getUserInfoCallback;
        poiSelectParam.setCities(addressParam.getCities());
        poiSelectParam.isDisplayTrafficReport = addressParam.isDisplayTrafficReport;
        poiSelectParam.isSendLocalBroadcast = addressParam.isSendLocalBroadcast;
        poiSelectParam.isHomeAndCompanyMore = addressParam.isHomeAndCompanyMore;
        return poiSelectParam;
    }

    /**
     * Overwrites the country id and code on each RpcPoi in all the given lists. A null varargs
     * array or a null list is skipped, and entries whose base_info is null are left unchanged. For
     * example, lists of three and two entries with one null base_info update four entries.
     */
    public static void setCountryInfo(int countryId, String countryCode, ArrayList<RpcPoi>... lists) {
        if (lists != null) {
            for (ArrayList<RpcPoi> list : lists) {
                if (list != null) {
                    for (RpcPoi rpcPoi : list) {
                        RpcPoiBaseInfo info = rpcPoi.base_info;
                        if (info != null) {
                            info.countryId = countryId;
                            info.countryCode = countryCode;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the lists the same way as setCountryInfo, but lang is set on every entry, including
     * those whose base_info is null. With the lists from the example above, four entries get
     * country data and all five get the language.
     */
    public static void setCountryInfoAndLang(int countryId, String countryCode, String lang, ArrayList<RpcPoi>... lists) {
        if (lists != null) {
            for (ArrayList<RpcPoi> list : lists) {
                if (list != null) {
                    for (RpcPoi rpcPoi : list) {
                        RpcPoiBaseInfo info = rpcPoi.base_info;
                        if (info != null) {
                            info.countryId = countryId;
                            info.countryCode = countryCode;
                        }
                        rpcPoi.lang = lang;
                    }
                }
            }
        }
    }

    /**
     * Sets only the language, on every entry of every non-null list; country fields are untouched.
     */
    public static void setLang(String lang, ArrayList<RpcPoi>... lists) {
        if (lists != null) {
            for (ArrayList<RpcPoi> list : lists) {
                if (list != null) {
                    for (RpcPoi rpcPoi : list) {
                        rpcPoi.lang = lang;
                    }
                }
            }
        }
    }
}
