/*
 * Keeps a signed-in user's home and company addresses in local storage through AddressStore and
 * keeps them in step with a server through batch-update calls. Edits are written locally first,
 * the caller's listener is told of success at once, and only then, if the static homeCompanySwitch
 * is open, the full local pair is pushed to the server with its result ignored. Server data coming
 * back from a recommendation response or a scene response is merged by update time: a strictly
 * newer local copy wins and is pushed back, otherwise the server copy is stored. The switch is
 * static, so all instances share it, and each network call needs the api set by the factory
 * getters.
 */
package com.sdk.poibase.homecompany;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.R;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.scene.SceneDataInfo;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Many methods first check that context is non-null, since the store needs it for every read and
 * write.
 */
public class AddressRepository {


    public static final String TAG = "HomeCompanyRepository";
    public Context context;

    /**
     * Filled by getInstanceAlt with the PoiBaseApiFactory.getApi backend; instanceAlt is filled by
     * getInstance with the getDolphinApi backend, so the two getters return different objects with
     * different servers.
     */
    public static volatile AddressRepository instance;
    public static volatile AddressRepository instanceAlt;

    /**
     * Used by doBatchUpdateRequest; an instance built directly with the constructor has a null api
     * until setApi is called.
     */
    public IAddressCommonApi api;

    /**
     * Copies the base fields of a stored poi into the common-address shape; returns null when the
     * poi or its base_info is missing, and leaves name and type for the caller to set.
     */
    public static RpcCommonPoi toCommonPoi(RpcPoi poi) {
        if (poi == null || poi.base_info == null) {
            return null;
        }
        RpcCommonPoi commonPoi = new RpcCommonPoi();
        commonPoi.displayName = poi.base_info.displayname;
        commonPoi.address = poi.base_info.address;
        commonPoi.addressDetail = poi.base_info.addressAll;
        commonPoi.latitude = poi.base_info.lat;
        commonPoi.longitude = poi.base_info.lng;
        commonPoi.cityId = poi.base_info.city_id;
        commonPoi.cityName = poi.base_info.city_name;
        commonPoi.poi_id = poi.base_info.poi_id;
        commonPoi.countryID = poi.base_info.countryId;
        commonPoi.countryCode = poi.base_info.countryCode;
        commonPoi.searchId = poi.searchId;
        commonPoi.srcTag = poi.base_info.srctag;
        commonPoi.specialPoiTag = poi.base_info.specialPoiTag;
        return commonPoi;
    }

    public AddressRepository(Context context) {
        // Keeps only the application context, so the repository can outlive the Activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on a volatile field: the context is used only on the first call, and
     * later calls return the same object whatever context they pass.
     */
    public static AddressRepository getInstanceAlt(Context context) {

        if (instance == null) {
            synchronized (AddressRepository.class) {
                if (instance == null) {
                    AddressRepository repository = new AddressRepository(context);
                    IAddressCommonApi api = PoiBaseApiFactory.getApi(context);
                    repository.setApi(api);
                    instance = repository;
                }
            }
        }

        return instance;
    }

    /**
     * Same locking as getInstanceAlt but on the other field and backend; both share the class lock
     * and the static switch.
     */
    public static AddressRepository getInstance(Context context) {
        if (instanceAlt == null) {
            synchronized (AddressRepository.class) {
                if (instanceAlt == null) {
                    AddressRepository repository = new AddressRepository(context);
                    IAddressCommonApi api = PoiBaseApiFactory.getDolphinApi(context);
                    repository.setApi(api);
                    instanceAlt = repository;
                }
            }
        }

        return instanceAlt;
    }

    public void setFirstLoad(String userId, boolean firstLoad) {
        AddressStore.setFirstLoad(context, userId, firstLoad);
    }

    public boolean isFirstLoad(String userId) {
        return AddressStore.isFirstLoad(context, userId);
    }

    /**
     * Returns false only when either argument is null; the listener gets an empty result before
     * any network call, so its success means the local save happened, not that the server accepted
     * it.
     */
    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public boolean updateHomeCompany(PoiSelectParam poiSelectParams, RpcPoi rpcPoi, OnBatchAddressListener listener) {
        if (poiSelectParams == null || rpcPoi == null) {
            return false;
        }
        L.log(TAG, "batchUpdateHcInfoUpdate param: " + poiSelectParams + " address: " + rpcPoi);

        // Runs before the switch check, so the address is kept locally even when syncing is
        // closed.
        saveAddress(poiSelectParams, rpcPoi);

        if (listener != null) {
            listener.onSuccess(new BatchAddressResult());
        }
        if (AddressRepository.homeCompanySwitch == HOME_COMPANY_SWITCH_OPEN) {
            L.log(TAG, "batchUpdateHcInfoUpdate open doBatchUpdateRequest...");
            // The request body takes both stored addresses and the stored update time, not just
            // the edited one, so the server always receives the whole pair.
            BatchUpdateParam batchUpdateParam = fillLocalAddresses(
                    ParamUtil.toBatchUpdateParam(poiSelectParams)
            );
            doBatchUpdateRequest(batchUpdateParam, null);
        }
        return true;
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean updateHomeAndCompany(PoiSelectParam param, RpcPoi home, RpcPoi company, OnBatchAddressListener listener) {
        if (param == null) {
            return false;
        }
        L.log(TAG, "batchUpdateHcInfoUpdate param: " + param + " home: " + home + " company: " + company);

        saveHomePoiAndCompanyPoi(param, home, company);

        if (listener != null) {
            listener.onSuccess(new BatchAddressResult());
        }
        if (AddressRepository.homeCompanySwitch == HOME_COMPANY_SWITCH_OPEN) {
            BatchUpdateParam batchUpdateParam = fillLocalAddresses(
                    ParamUtil.toBatchUpdateParam(param)
            );
            doBatchUpdateRequest(batchUpdateParam, null);
        }
        return true;
    }

    @SuppressWarnings("UnusedReturnValue")
    public boolean deleteHomeCompany(PoiSelectParam param, OnBatchAddressListener listener) {
        if (param == null) {
            return false;
        }
        L.log(TAG, "batchUpdateHcInfoDelete param: " + param);

        saveAddress(param, null);

        if (listener != null) {
            listener.onSuccess(new BatchAddressResult());
        }
        if (AddressRepository.homeCompanySwitch == HOME_COMPANY_SWITCH_OPEN) {
            BatchUpdateParam batchUpdateParam = fillLocalAddresses(
                    ParamUtil.toBatchUpdateParam(param)
            );
            doBatchUpdateRequest(batchUpdateParam, null);
        }
        return true;
    }

    public static final int HOME_COMPANY_SWITCH_OPEN = 1;
    public static final int HOME_COMPANY_SWITCH_CLOSE = 0;
    /**
     * Not volatile; it is written by sync callbacks and by incoming server data and read by every
     * push, so its value is the last one any path wrote.
     */
    public static int homeCompanySwitch;

    /**
     * Asks the server to turn syncing on or off. Turning on sends the local pair; turning off
     * sends no addresses; both stamp the request with the current time in seconds.
     */
    public void syncHomeCompany(PoiSelectParam param, final boolean switchOn, final OnBatchAddressListener listener) {
        if (param == null) {
            return;
        }
        L.log(TAG, "batchUpdateHcInfoSync param: " + param + " switchOn: " + switchOn);
        BatchUpdateParam batchUpdateParam = ParamUtil.toBatchUpdateParam(param);
        int curTimeSeconds = (int) (System.currentTimeMillis() / 1000);
        if (switchOn) {
            // fillLocalAddresses sets updateTime to the stored time, which the next lines
            // overwrite with the current time.
            batchUpdateParam = fillLocalAddresses(batchUpdateParam);
            batchUpdateParam.requesterType = "home_company";
            batchUpdateParam.switchStatus = AddressRepository.HOME_COMPANY_SWITCH_OPEN;
            batchUpdateParam.updateTime = curTimeSeconds;
        } else {
            batchUpdateParam.homeInfo = null;
            batchUpdateParam.companyInfo = null;
            batchUpdateParam.requesterType = "home_company";
            batchUpdateParam.switchStatus = AddressRepository.HOME_COMPANY_SWITCH_CLOSE;
            batchUpdateParam.updateTime = curTimeSeconds;
        }
        doBatchUpdateRequest(batchUpdateParam, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                // A null result returns without updating the switch or calling the listener.
                if (result == null) {
                    return;
                }
                L.log(TAG, "batchUpdateHcInfoSync onSuccess result: " + result);
                int errno = result.errno;
                // errno 0 sets the switch to the requested state; any other errno sets the
                // opposite one. For example, switchOn true with errno 5 leaves the switch closed.
                if (errno == 0) {
                    if (switchOn) {
                        AddressRepository.homeCompanySwitch = AddressRepository.HOME_COMPANY_SWITCH_OPEN;
                    } else {
                        AddressRepository.homeCompanySwitch = AddressRepository.HOME_COMPANY_SWITCH_CLOSE;
                    }
                } else if (switchOn) {
                    AddressRepository.homeCompanySwitch = AddressRepository.HOME_COMPANY_SWITCH_CLOSE;
                } else {
                    AddressRepository.homeCompanySwitch = AddressRepository.HOME_COMPANY_SWITCH_OPEN;
                }
                if (listener != null) {
                    listener.onSuccess(new BatchAddressResult(errno, result.errmsg));
                }
            }

            @Override
            public void onFail(IOException e) {
                // A null exception is logged as an empty message, but the listener still receives
                // the null.
                String err = e == null ? "" : e.getMessage();
                L.log(TAG, "batchUpdateHcInfoSync onFail exception: " + err);
                // A failed request also leaves the switch opposite to what was asked for.
                if (switchOn) {
                    AddressRepository.homeCompanySwitch = AddressRepository.HOME_COMPANY_SWITCH_CLOSE;
                } else {
                    AddressRepository.homeCompanySwitch = AddressRepository.HOME_COMPANY_SWITCH_OPEN;
                }
                if (listener != null) {
                    listener.onFail(e);
                }
            }

        });

    }

    /**
     * Only ADDRESS_TYPE_HOME and ADDRESS_TYPE_COMPANY write anything; for other types the poi
     * still gets its time stamp but nothing is stored.
     */
    public final void saveAddress(PoiSelectParam poiParam, RpcPoi rpcPoi) {
        if (context == null || poiParam == null) {
            return;
        }
        AddressGetUserInfoCallback getUserInfoCallback = poiParam.getUserInfoCallback;
        if (getUserInfoCallback == null) {
            return;
        }
        // No fallback to poiParam.userId here, unlike saveHomePoiAndCompanyPoi, so an empty uid is
        // passed to the store as it is.
        String userId = getUserInfoCallback.getUid();
        // Seconds since the epoch cast to int, despite the name; the same unit is compared with
        // the server's updateTime in syncFromRecSug.
        int curTimeMills = (int) (System.currentTimeMillis() / 1000);
        if (rpcPoi != null) {
            rpcPoi.curTimeMills = curTimeMills;
        }
        // 3: home, 4: company
        if (poiParam.addressType == PoiSelectParam.ADDRESS_TYPE_HOME) {
            saveUpdateTime(userId, curTimeMills);
            saveHomePoi(userId, rpcPoi);
        } else if (poiParam.addressType == PoiSelectParam.ADDRESS_TYPE_COMPANY) {
            saveUpdateTime(userId, curTimeMills);
            saveCompanyPoi(userId, rpcPoi);
        }
    }


    /**
     * Writes both slots in one call, so a null home or company poi is passed to the store for that
     * slot instead of leaving the earlier value alone.
     */
    public final void saveHomePoiAndCompanyPoi(PoiSelectParam poiParam, RpcPoi homePoi, RpcPoi companyPoi) {
        if (context == null || poiParam == null) {
            return;
        }
        AddressGetUserInfoCallback getUserInfoCallback = poiParam.getUserInfoCallback;
        if (getUserInfoCallback == null) {
            return;
        }
        String userId = getUserInfoCallback.getUid();
        // Falls back to the id on the param when the callback gives an empty uid.
        if (TextUtils.isEmpty(userId)) {
            userId = poiParam.userId;
        }
        int curTimeMills = (int) (System.currentTimeMillis() / 1000);
        if (homePoi != null) {
            homePoi.curTimeMills = curTimeMills;
        }
        if (companyPoi != null) {
            companyPoi.curTimeMills = curTimeMills;
        }
        saveHomePoi(userId, homePoi);
        saveCompanyPoi(userId, companyPoi);
        saveUpdateTime(userId, curTimeMills);
    }

    public void saveUpdateTime(String userId, int curTimeMills) {
        AddressStore.saveUpdateTime(context, userId, curTimeMills);
    }

    public void saveCompanyPoi(String userId, RpcPoi rpcPoi) {
        AddressStore.saveCompanyPoi(context, userId, rpcPoi);
    }

    public void saveHomePoi(String userId, RpcPoi rpcPoi) {
        AddressStore.saveHomePoi(context, userId, rpcPoi);
    }

    public RpcPoi getCompanyPoi(String userId) {
        return AddressStore.getCompanyPoi(context, userId);
    }

    public RpcPoi getHomePoi(String userId) {
        return AddressStore.getHomePoi(context, userId);
    }

    /**
     * True when at least one of the two slots returns a stored poi.
     */
    public boolean hasLocalData(String userId) {
        return getHomePoi(userId) != null || getCompanyPoi(userId) != null;
    }

    /**
     * allPoiKeys must be non-null, or the loop throws NullPointerException after the four clears
     * have already run.
     */
    public void clearAddresses(String userId, List<String> allPoiKeys) {
        AddressStore.clearHomePoi(context, userId);
        AddressStore.clearCompanyPoi(context, userId);
        AddressStore.clearLastPoi(context, userId);
        AddressStore.clearUpdateTime(context, userId);

        for(String key:allPoiKeys){
            AddressStore.removePoiKey(context, key);
        }

    }

    public String buildPoiKey(RpcPoi rpcPoi) {
        return AddressStore.buildPoiKey(context, rpcPoi);
    }

    public RpcPoi getLastPoi(String userId) {
        return AddressStore.getLastPoi(context, userId);
    }

    /**
     * Merges a recommendation response with local data. Error responses and single-address
     * requests are ignored; the server's switch value is adopted before anything else.
     */
    public void syncFromRecSug(RpcRecSug recSugPoi, BatchUpdateParam batchUpdateParam) {
        if (context == null || recSugPoi == null || batchUpdateParam == null) {
            return;
        }
        if (recSugPoi.errno != 0) {
            return;
        }
        if (batchUpdateParam.addressType == PoiSelectParam.ADDRESS_TYPE_HOME
                || batchUpdateParam.addressType == PoiSelectParam.ADDRESS_TYPE_COMPANY) { // 单地址
            return;
        }
        L.log(TAG, "CheckUpdateHomeCompanyData rpcRecSug: " + recSugPoi + " batchUpdateParam: " + batchUpdateParam);

        // Set before the branch, so the later fillLocalAddresses sends this server value as
        // switchStatus.
        AddressRepository.homeCompanySwitch = recSugPoi.homeCompanySwitch;

        if (AddressRepository.homeCompanySwitch == HOME_COMPANY_SWITCH_OPEN) {
            // 1. 对比本地updatetime
            int localTime = getLocalUpdateTime(batchUpdateParam.userId);
            int remoteTime = recSugPoi.updateTime;
            L.log(TAG, "checkSaveHomeCompanyData localTime: " + localTime + " remoteTime: " + remoteTime);
            // 2. 保存地址或更新地址
            if (localTime > remoteTime) {
                // Replaces the response's addresses and time with local ones so the caller shows
                // the newer local data.
                applyLocalAddresses(recSugPoi, batchUpdateParam.userId);
                L.log(TAG, "checkSaveHomeCompanyData open local homePoi: " + recSugPoi.home_poi + " companyPoi: " + recSugPoi.company_poi);
                // 2.1 更新给服务器
                BatchUpdateParam updateParam = fillLocalAddresses(batchUpdateParam);
                doBatchUpdateRequest(updateParam, null);
            } else {
                // Overwrites both local slots and the local time with the server's, including
                // nulls the server sends.
                saveRemoteAddresses(batchUpdateParam.userId, recSugPoi.updateTime, recSugPoi.home_poi, recSugPoi.company_poi);
                L.log(TAG, "checkSaveHomeCompanyData open remote homePoi: " + recSugPoi.home_poi + " companyPoi: " + recSugPoi.company_poi);
            }
        } else {
            // With the switch closed the server's addresses are dropped from the response and
            // nothing is stored or sent.
            applyLocalAddresses(recSugPoi, batchUpdateParam.userId);
            L.log(TAG, "checkSaveHomeCompanyData close local homePoi: " + recSugPoi.home_poi + " companyPoi: " + recSugPoi.company_poi);
        }

    }

    /**
     * Same merge as syncFromRecSug but for scene data; the local pois put in here are not flagged
     * isLocal.
     */
    public void insertFromSceneData(SceneDataInfo sceneDataInfo, BatchUpdateParam batchUpdateParam) {
        if (context == null || sceneDataInfo == null || batchUpdateParam == null) {
            return;
        }
        if (sceneDataInfo.errno != 0) {
            return;
        }
        if (batchUpdateParam.addressType == PoiSelectParam.ADDRESS_TYPE_HOME
                || batchUpdateParam.addressType == PoiSelectParam.ADDRESS_TYPE_COMPANY) { // 单地址
            return;
        }
        L.log(TAG, "insertHomeAndCompanyData sceneDataInfo: " + sceneDataInfo + " batchUpdateParam: " + batchUpdateParam);

        AddressRepository.homeCompanySwitch = sceneDataInfo.homeCompanySwitch;

        if (AddressRepository.homeCompanySwitch == HOME_COMPANY_SWITCH_OPEN) {
            // 1. 对比本地updatetime
            int localTime = getLocalUpdateTime(batchUpdateParam.userId);
            int remoteTime = sceneDataInfo.updateTime;
            L.log(TAG, "insertHomeAndCompanyData localTime: " + localTime + " remoteTime: " + remoteTime);
            // 2. 保存地址或更新地址
            if (localTime > remoteTime) {
                applyLocalAddressesToScene(sceneDataInfo, batchUpdateParam.userId);
                L.log(TAG, "insertHomeAndCompanyData open local homePoi: " + sceneDataInfo.getHomePoi() + " companyPoi: " + sceneDataInfo.getCompanyPoi());
                // 2.1 更新给服务器
                BatchUpdateParam updateParam = fillLocalAddresses(batchUpdateParam);
                doBatchUpdateRequest(updateParam, null);
            } else {
                saveRemoteAddresses(batchUpdateParam.userId, sceneDataInfo.updateTime, sceneDataInfo.getHomePoi(), sceneDataInfo.getCompanyPoi());
                L.log(TAG, "insertHomeAndCompanyData open remote homePoi: " + sceneDataInfo.getHomePoi() + " companyPoi: " + sceneDataInfo.getCompanyPoi());
            }
        } else {
            applyLocalAddressesToScene(sceneDataInfo, batchUpdateParam.userId);
            L.log(TAG, "insertHomeAndCompanyData close local homePoi: " + sceneDataInfo.getHomePoi() + " companyPoi: " + sceneDataInfo.getCompanyPoi());
        }

    }

    /**
     * Changes the given object and returns that same object; with no context it comes back
     * unchanged and with a null argument the result is null.
     */
    public final BatchUpdateParam fillLocalAddresses(BatchUpdateParam batchUpdateParam) {
        if (context == null) {
            return batchUpdateParam;
        }
        if (batchUpdateParam == null) {
            return null;
        }
        batchUpdateParam.homeInfo = getHomePoi(batchUpdateParam.userId);
        batchUpdateParam.companyInfo = getCompanyPoi(batchUpdateParam.userId);
        batchUpdateParam.updateTime = getLocalUpdateTime(batchUpdateParam.userId);
        batchUpdateParam.requesterType = "home_company";
        // Copies the current static switch, so the pushed status is whatever the last sync or
        // server response set.
        batchUpdateParam.switchStatus = AddressRepository.homeCompanySwitch;
        return batchUpdateParam;
    }

    /**
     * Marks copied pois as local so later code can tell them from server ones; the store read
     * happens per call, so the flags go on the objects it returns.
     */
    public final void applyLocalAddresses(RpcRecSug rpcRecSug, String userId) {
        rpcRecSug.updateTime = getLocalUpdateTime(userId);
        rpcRecSug.home_poi = getHomePoi(userId);
        rpcRecSug.company_poi = getCompanyPoi(userId);

        if (rpcRecSug.home_poi != null) {
            rpcRecSug.home_poi.isLocal = true;
        }
        if (rpcRecSug.company_poi != null) {
            rpcRecSug.company_poi.isLocal = true;
        }
    }

    public final void applyLocalAddressesToScene(SceneDataInfo sceneDataInfo, String userId) {
        sceneDataInfo.updateTime = getLocalUpdateTime(userId);
        sceneDataInfo.setHomePoi(getHomePoi(userId));
        sceneDataInfo.setCompanyPoi(getCompanyPoi(userId));
    }

    /**
     * Never null: without a context an empty model is returned; the boolean tells whether syncing
     * is open.
     */
    @NonNull
    public AddressModel getAddressModel(String userId) {
        if (context == null) {
            return new AddressModel();
        }
        RpcPoi homePoi = getHomePoi(userId);
        RpcPoi companyPoi = getCompanyPoi(userId);
        return new AddressModel(homePoi, companyPoi, homeCompanySwitch == HOME_COMPANY_SWITCH_OPEN);
    }

    /**
     * Without a context the returned object has no list set, so callers may see a null
     * commonAddresses.
     */
    public RpcCommon getCommonAddresses(String userId) {
        RpcCommon rpcCommon = new RpcCommon();
        if (context == null) {
            return rpcCommon;
        }

        rpcCommon.commonAddresses = new ArrayList<>();

        // Home
        RpcPoi rpcPoiHome = getHomePoi(userId);
        // A home slot with no poi or no base_info is skipped, so the list may hold zero, one or
        // two entries, home always first.
        RpcCommonPoi rpcCommonPoiHome = toCommonPoi(rpcPoiHome);
        if (rpcCommonPoiHome != null) {
            rpcCommonPoiHome.name = context.getString(R.string.poi_one_address_home);// home address name
            // Type 3 marks home and 4 marks company, the same codes as the home and company
            // address types noted in saveAddress.
            rpcCommonPoiHome.type = 3;
            rpcCommon.commonAddresses.add(rpcCommonPoiHome);
        }

        // Company
        RpcPoi rpcPoiCompany = getCompanyPoi(userId);
        RpcCommonPoi rpcCommonPoiCompany = toCommonPoi(rpcPoiCompany);
        if (rpcCommonPoiCompany != null) {
            rpcCommonPoiCompany.name = context.getString(R.string.poi_one_address_company);// company address name
            rpcCommonPoiCompany.type = 4;
            rpcCommon.commonAddresses.add(rpcCommonPoiCompany);
        }

        rpcCommon.homeCompanySwitch = AddressRepository.homeCompanySwitch;

        return rpcCommon;
    }

    /**
     * Stores the server's time as given, so a later local edit only wins the merge once its
     * seconds value is greater than this one.
     */
    public final void saveRemoteAddresses(final String userId, int updateTime, RpcPoi homePoi, RpcPoi companyPoi) {
        saveUpdateTime(userId, updateTime);
        saveHomePoi(userId, homePoi);
        saveCompanyPoi(userId, companyPoi);
    }

    public final void setApi(IAddressCommonApi api) {
        this.api = api;
    }

    public int getLocalUpdateTime(String userId) {
        return AddressStore.getUpdateTime(context, userId);
    }

    /**
     * Needs api set; passing a null listener, as the local-edit paths do, means the response is
     * not handled.
     */
    public final void doBatchUpdateRequest(BatchUpdateParam batchUpdateParam, IHttpListener<HttpResultBase> listener) {
        api.batchUpdate(batchUpdateParam, listener);
    }

    /**
     * Loads the pair from the server once per user: a stored first-load flag of true stops the
     * call, and a successful response sets it.
     */
    public void fetchHomeAndCompany(final PoiSelectParam param) {
        if (param == null) {
            return;
        }
        if (isFirstLoad(param.userId)) {
            L.log(TAG, "getHomeAndCompanyRequest not firstLoad...");
            return;
        }
        // Fixed request fields for this one-off fetch; these values overwrite what the caller put
        // in param.
        param.requestScene = "first_upload_safe_check";
        param.mapType = "dmap";
        param.coordinateType = "gcj02";
        param.requesterType = "1";
        param.callerId = "map_default";
        param.addressType = 1;

        // Uses the getApi backend from the factory directly, not this instance's api, so both
        // singletons fetch from the same server here.
        PoiBaseApiFactory.getApi(context).getPoiSug(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                L.log(TAG, "getHomeAndCompany onSuccess result: " + result);
                if (result == null || result.errno != 0) {
                    return;
                }
                // Without a user id there is no key to store under, so the result is dropped and
                // the first-load flag is not set.
                if (TextUtils.isEmpty(param.userId)) {
                    return;
                }

                homeCompanySwitch = result.homeCompanySwitch;
                setFirstLoad(param.userId, true);

                // A poi is stored only when it has a non-empty poi_id; otherwise the existing
                // local slot is kept.
                if (result.home_poi != null && result.home_poi.base_info != null && !TextUtils.isEmpty(result.home_poi.base_info.poi_id)) {
                    saveHomePoi(param.userId, result.home_poi);
                }

                if (result.company_poi != null && result.company_poi.base_info != null && !TextUtils.isEmpty(result.company_poi.base_info.poi_id)) {
                    saveCompanyPoi(param.userId, result.company_poi);
                }

                // The server time is saved even when neither poi was stored, so later merges
                // compare against it.
                saveUpdateTime(param.userId, result.updateTime);

            }

            @Override
            public void onFail(IOException e) {
                L.log(TAG, "getHomeAndCompany onFail e: " + e.getMessage());
            }


        });

    }


}
