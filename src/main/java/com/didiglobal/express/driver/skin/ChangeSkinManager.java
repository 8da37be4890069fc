/*
 * Fetches home-page skin resources from the server, downloads the images they reference and caches
 * the result for reuse. requestSkin drives the flow: it checks the remote switch and interval,
 * loads the cached positions from local preferences, sends the request, drops categories the
 * server no longer returns, and downloads the image URLs of each category whose items are not
 * already fully cached. When every image of a category succeeds, the URLs in the server data are
 * replaced with local file paths and the category is saved as JSON. State is shared through static
 * fields, and cacheDirty tells loadCachedResponse when to reparse preferences.
 */
package com.didiglobal.express.driver.skin;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.hummer.module.Storage;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.kop.utils.CipherUtils;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.bean.MultiDisplayV2Bean;
import com.didiglobal.express.driver.constants.Constants;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.RequestClient;
import com.didiglobal.express.driver.http.request.MultiDisplayV2Request;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.updownload.DownFileManager;
import com.didiglobal.express.driver.updownload.FileDownLoadBean;
import com.didiglobal.express.driver.updownload.UpDownLoadCallback;
import com.didiglobal.express.driver.utils.ApolloUtils;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 换肤管理
 */
public class ChangeSkinManager {
    // 表示所有请求是否成功
    public static final String KEY_GLOBAL_SKIN_CHANGE_SKIN_SUCCESS = "skin_request_success";
    // 每项请求是否成功
    public static final String SKIN_ITEM_SUCCESS = "skin_item_success";
    public static final String LOG_TAG = "ChangeSkinManager";
    /**
     * Time of the last successful response. It stays 0 until then, so the first non-cold-start
     * request is never held back by the interval check.
     */
    public static long lastRequestTime;
    /**
     * Per-category record of downloaded URL and local path pairs, plus the md5 values marked
     * complete. It is written to global preferences on each saveSkinData, but isCategoryCached
     * reads the persisted copy rather than this map.
     */
    public static final Map<String, DownloadSkinInfo> downloadSkinInfos = new HashMap<>();
    // 缓存的资源位置信息
    public static Map<String, Object> cachedResourcePositions;
    // 服务器返回的资源位置信息
    public static Map<String, Object> serverResourcePositions;
    // 换肤的选项
    public static final String SKIN_SP_KEY = "SKIN_SP";
    /**
     * Holds one JSON entry per category key, written by saveSkinData and parsed back by
     * loadCachedResponse.
     */
    public static final SpServiceProvider.Preferences skinPreferences = SpService.getInstance().local();
    public static final SpServiceProvider.Preferences globalPreferences = SpService.getInstance().global();
    /**
     * When true, loadCachedResponse rebuilds cachedResourcePositions from preferences instead of
     * reusing it. Every write or removal of skin data sets it.
     */
    public static boolean cacheDirty = true;

    /** True while the home screen makes its first tab selection. */
    public static boolean firstLoad;

    public static void setFirstLoad(boolean isFirstLoad) {
        firstLoad = isFirstLoad;
    }

    // 生成皮肤图片目录路径
    public static String getSkinImgDir(String category) {
        // The result is filesDir/skin_img/ or filesDir/skin_img/<category>/. It always ends in a
        // separator, so a file name can be appended directly.
        String dir = String.valueOf(DriverApplication.getInstance().getApplication().getFilesDir().getAbsoluteFile()) + File.separator + "skin_img" + File.separator;
        if (StringUtil.isNotEmpty(category)) {
            dir += category + File.separator;
        }
        // 确保目录存在
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dir;
    }

    // 获取 "md5" 值
    public static String getMd5(Map<String, Object> map) {
        Object object;
        // A missing map or a missing md5 key yields an empty string, so callers can call equals
        // without a null check.
        if (map != null && (object = map.get("md5")) != null) {
            return object.toString();
        }
        return "";
    }

    // 将对象转换为 Map 的列表
    public static List<Map<String, Object>> toMapList(Object value) {
        List<Map<String, Object>> list = new ArrayList<>();
        // A single object becomes a one-element list, and a list is returned as is with an
        // unchecked cast. Null or any other type gives an empty list.
        if (value instanceof Map) {
            list.add((Map<String, Object>) value);
        } else if (value instanceof List) {
            list = (List<Map<String, Object>>) value;
        }
        return list;
    }

    // 清空换肤资源的缓存
    public static void clearSkinCache() {
        if (skinPreferences != null) {
            // 清空缓存
            skinPreferences.clear();
        }
        if (globalPreferences != null) {
            // 清空各类别的下载记录
            globalPreferences.remove(SKIN_ITEM_SUCCESS);
        }
        // 清空图片
        FileUtils.delete(getSkinImgDir(null));
        // Forces the next loadCachedResponse to reparse the now empty preferences.
        cacheDirty = true;
        LogService.getInstance().infoWithTag(LOG_TAG, "没有皮肤数据，清空本地缓存的数据");
    }

    // 将异常记录到日志服务中
    public static void logError(Exception e) {
        LogService.getInstance().errorWithMessageAndThrowable(LOG_TAG, e);
    }

    // 保存皮肤数据到偏好设置
    public static void saveSkinData(String category, Object skinData) {
        if (skinPreferences != null) {
            // 将图片 key 和本地路径缓存
            skinPreferences.putValue(category, JSONUtil.toJson(skinData));
        }
        if (globalPreferences != null) {
            // The whole download record is stored, not just this category, so
            // loadDownloadSkinInfos sees every category saved so far.
            globalPreferences.putValue(SKIN_ITEM_SUCCESS, JSONUtil.toJson(downloadSkinInfos));
        }
        cacheDirty = true;
    }

    // 从偏好设置中加载下载的皮肤信息
    public static Map<String, DownloadSkinInfo> loadDownloadSkinInfos() {
        Map<String, DownloadSkinInfo> result = new HashMap<>();
        if (globalPreferences != null) {
            String json = globalPreferences.getValue(SKIN_ITEM_SUCCESS, "");
            // An empty or absent value yields no entries. Each stored value is turned back into
            // JSON and parsed into a DownloadSkinInfo.
            Map<String, Object> downloadSkinInfoMap = JSONUtil.fromJsonMap(json, String.class, Object.class);
            if (downloadSkinInfoMap != null) {
                for (Map.Entry<String, Object> entry : downloadSkinInfoMap.entrySet()) {
                    DownloadSkinInfo downloadSkinInfo = JSONUtil.fromNonBlankJson(JSONUtil.toJson(entry.getValue()), DownloadSkinInfo.class);
                    result.put(entry.getKey(), downloadSkinInfo);
                }
            }
        }
        return result;
    }

    /**
     * Adds a path and URL pair to the category's in-memory record, creating the record on first
     * use. A call with any empty argument is ignored, and nothing is persisted until saveSkinData
     * runs.
     */
    public static void recordDownloadSuccess(String category, String url, String path) {
        if (StringUtil.isEmpty(category) || StringUtil.isEmpty(url) || StringUtil.isEmpty(path)) {
            return;
        }
        DownloadSkinInfo downloadSkinInfo = downloadSkinInfos.get(category);
        if (downloadSkinInfo == null) {
            downloadSkinInfos.put(category, new DownloadSkinInfo(category));
            downloadSkinInfo = downloadSkinInfos.get(category);
        }
        assert downloadSkinInfo != null;
        Set<DownloadSkinInfo.DownloadCached> downloadCacheds = downloadSkinInfo.cachedSuccessPath;
        downloadCacheds.add(new DownloadSkinInfo.DownloadCached(path, url));
        downloadSkinInfo.cachedSuccessPath = downloadCacheds;
    }

    /**
     * Downloads a category's images and, once all of them succeed, rewrites that category's server
     * data to use local paths and saves it. A failure only logs, so the count never reaches the
     * list size and the category is not saved in this round.
     */
    public static void downloadCategoryImages(String category, List<FileDownLoadBean> downloadList) {
        if (StringUtil.isEmpty(category) || ListUtil.isEmpty(downloadList)) {
            return;
        }
        try {
            // A one-element array lets the anonymous callback increment the counter, since
            // captured locals must be effectively final.
            final int[] downloadSuccessCount = {0};
            LogService.getInstance().infoWithTag(LOG_TAG, category + "开始下载,下载图片数量：" + downloadList.size() + "，已下载成功的数量" + downloadSuccessCount[0]);
            DownFileManager.getInstance().download(downloadList, new UpDownLoadCallback() {

                @Override
                public void onProgress(String url, String path, int progress) {
                }

                @Override
                public void onFailure(String url, String errorMessage) {
                    LogService.getInstance().infoWithTag(LOG_TAG, "下载失败，" + url);
                }

                @Override
                public void onSuccess(String url, String filePath) {
                    downloadSuccessCount[0]++;
                    recordDownloadSuccess(category, url, filePath);
                    LogService.getInstance().infoWithTag(LOG_TAG, category + "预期下载数量: " + downloadList.size() + "下载成功," + downloadSuccessCount[0]);
                    // Example: with 3 images, the first two successes return here and the third
                    // continues to the rewrite.
                    if (downloadList.size() != downloadSuccessCount[0]) {
                        return;
                    }
                    LogService.getInstance().infoWithTag(LOG_TAG, category + " 全部下载完成，" + "预期下载数量: " + downloadList.size() + "下载成功," + downloadSuccessCount[0]);
                    DownloadSkinInfo downloadSkinInfo = downloadSkinInfos.get(category);
                    assert downloadSkinInfo != null;
                    Set<DownloadSkinInfo.DownloadCached> cacheds = downloadSkinInfo.cachedSuccessPath;
                    // These maps belong to serverResourcePositions, so the replacement below edits
                    // the server data in place. The recorded set may also hold pairs from earlier
                    // downloads of the same category.
                    List<Map<String, Object>> allBeans = toMapList(serverResourcePositions.get(category));
                    for (DownloadSkinInfo.DownloadCached cached : cacheds) {
                        for (Map<String, Object> bean : allBeans) {
                            Set<Map.Entry<String, Object>> entries = bean.entrySet();
                            for (Map.Entry<String, Object> entry : entries) {
                                // 替换本地缓存路径
                                Object value = entry.getValue();
                                // Any string field equal to a downloaded URL is swapped for the
                                // local path, whatever its key.
                                if (value instanceof String && value.toString().equals(cached.url)) {
                                    entry.setValue(cached.path);
                                }
                            }
                            // Marks the item's md5 as fully downloaded. isCategoryCached requires
                            // this flag before it skips a later download.
                            downloadSkinInfo.getCacheAllMd5().put(getMd5(bean), true);
                        }
                    }

                    // Keeps the server's shape: one item is stored as a JSON object and several as
                    // an array, which loadCachedResponse tells apart by the brackets.
                    if (allBeans.size() == 1) {
                        saveSkinData(category, allBeans.get(0));
                    } else {
                        saveSkinData(category, allBeans);
                    }
                }
            });

        } catch (Exception e) {
            logError(e);
        }
    }


    /**
     * Turns the collected image records into download entries, each saved under the directory for
     * its imgKey with a name from getImgFileName. Records with an empty URL are skipped.
     */
    public static void downloadSkinImages(String category, Set<SkinImgInfo> skinImgInfos) {
        if (ListUtil.isEmpty(skinImgInfos)) {
            return;
        }
        //1、组装下载列表
        List<FileDownLoadBean> downloadList = new ArrayList();
        for (SkinImgInfo skinImgInfo : skinImgInfos) {
            if (StringUtil.isNotEmpty(skinImgInfo.imgUrl)) {
                String skinImgDir = getSkinImgDir(skinImgInfo.imgKey);
                downloadList.add(new FileDownLoadBean(skinImgInfo.imgUrl, skinImgDir, getImgFileName(skinImgInfo.imgUrl)));
            }
        }
        //2、下载
        downloadCategoryImages(category, downloadList);
    }

    // 是否跳过本次请求
    public static boolean isRequestThrottled(boolean isColdStart) {
        // With the remote switch off, the request is skipped and the cached skins and images are
        // cleared as well.
        if (!ApolloUtils.isChangeSkinSwitchOn()) {
            LogService.getInstance().infoWithTag(LOG_TAG, "apollo 关闭换肤请求");
            clearSkinCache();
            return true;
        }
        if (!isColdStart) {
            int requestInterval = ApolloUtils.getSkinChangeIntervalTime();
            int diffMinutes = TimeUtils.getMinutes(System.currentTimeMillis() - lastRequestTime);
            // Example: with an interval of 30, a last success 30 minutes ago still skips the
            // request because of <=, while 31 minutes lets it through.
            if (diffMinutes <= requestInterval) {
                LogService.getInstance().infoWithTag(LOG_TAG, String.format("距离上次换肤接口请求间隔%s分钟，未超过设定的间隔时间 %s 分钟", diffMinutes, requestInterval));
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a local file name from the value of CipherUtils.e on the URL plus the extension of
     * the last path segment. Example: for a/b/icon.png the name is that value followed by .png. A
     * segment with no dot adds no extension, and when the value is empty the segment itself,
     * icon.png, is used.
     */
    public static String getImgFileName(String imgUrl) {
        if (StringUtil.isEmpty(imgUrl) && imgUrl.length() > 1) {
            return imgUrl;
        }
        // 计算出图片md5, 用作本地存储
        String md5 = CipherUtils.e(imgUrl);
        String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(md5)) {
            md5 = fileName;
        } else if (StringUtil.isNotEmpty(fileName)) {
            // 拼接文件后缀
            String[] split = fileName.split("\\.");
            if (split.length > 1) {
                md5 += "." + split[split.length - 1];
            }
        }
        return md5;
    }

    public static boolean isImageUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        // The whole string must end in one of these lower-case extensions. A URL with a query
        // after the extension, or with an upper-case extension, is not treated as an image.
        return url.matches("^.*?\\.(jpg|jpeg|png|webp|gif)$");
    }

    /**
     * 清除本地存储中本次皮肤资源中没有的类别资源
     */
    public static void removeStaleSkins() {
        // Needs both the new server data and the prior cache; if either is empty, nothing is
        // removed.
        if (isMapEmpty(serverResourcePositions) || isMapEmpty(cachedResourcePositions)) {
            return;
        }
        // 清除本次没有的类别资源
        List<String> needRemoveKeys = new ArrayList<>();

        Set<Map.Entry<String, Object>> cachedEntries = cachedResourcePositions.entrySet();
        for (Map.Entry<String, Object> cachedEntry : cachedEntries) {
            if (!serverResourcePositions.containsKey(cachedEntry.getKey())) {
                needRemoveKeys.add(cachedEntry.getKey());
            }
        }

        if (skinPreferences != null) {
            for (String needRemoveKey : needRemoveKeys) {
                skinPreferences.remove(needRemoveKey);
            }
            cacheDirty = true;
            // Only preference entries are removed here. The cache is then reparsed so the category
            // loop compares against what remains.
            cachedResourcePositions = loadCachedResponse().resourcePositions;
        }
    }

    /**
     * 执行换肤请求
     *
     * @param isColdStart 是否冷启动，冷启动时不检查请求间隔
     */
    public static void requestSkin(boolean isColdStart) {
        if (isRequestThrottled(isColdStart)) {
            return;
        }

        // Loaded before the request so removeStaleSkins and isCategoryCached compare the response
        // against the stored state.
        cachedResourcePositions = loadCachedResponse().resourcePositions;

        RequestClient.sendRequest(buildSkinRequest(), new EDHttpListener<MultiDisplayV2Response>() {

            @Override
            public void onFailure(ErrorBean errorBean) {
                LogService.getInstance().error(errorBean.apiName + " " + errorBean.msg);
            }

            @Override
            public void onSuccess(MultiDisplayV2Response response) {
                try {
                    if (globalPreferences != null) {
                        // The flag and the timestamp are set for any successful response,
                        // including an empty one.
                        globalPreferences.putValue(KEY_GLOBAL_SKIN_CHANGE_SKIN_SUCCESS, "1");
                    }
                    lastRequestTime = System.currentTimeMillis();
                    //解析结果
                    if (response == null || response.resourcePositions == null || response.resourcePositions.isEmpty()) {
                        clearSkinCache();
                        return;
                    }

                    serverResourcePositions = response.resourcePositions;

                    // Runs before the loop so a removed category cannot count as cached.
                    removeStaleSkins();

                    for (Map.Entry<String, Object> resourcePosition : serverResourcePositions.entrySet()) {

                        String category = resourcePosition.getKey();

                        List<Map<String, Object>> beans = toMapList(resourcePosition.getValue());

                        // A category whose items all match cached, fully downloaded md5 values
                        // keeps its stored data and is not fetched again.
                        if (isCategoryCached(category, beans)) {
                            continue;
                        }

                        Set<SkinImgInfo> downloadSet = new HashSet<>();
                        for (Map<String, Object> bean : beans) {
                            Set<Map.Entry<String, Object>> entries = bean.entrySet();
                            for (Map.Entry<String, Object> entry : entries) {
                                Object value = entry.getValue();
                                // Every string field of every item that looks like an image URL is
                                // collected, regardless of its key.
                                if (value instanceof String && isImageUrl(value.toString())) {
                                    downloadSet.add(new SkinImgInfo(category, value.toString()));
                                }
                            }
                        }
                        downloadSkinImages(category, downloadSet);
                    }

                } catch (Exception e) {
                    logError(e);
                }

            }
        }, new TypeToken<ResponseBean<MultiDisplayV2Response>>() {
        }.getType());
    }

    /**
     * Returns true only when the server list and the cached list for the category have the same
     * size and every cached item has a server item with the same md5 that is marked fully
     * downloaded. Example: cached [A, B] and server [B, A] with both md5 values marked gives 2
     * matches and true. Server [A] alone gives false because the sizes differ.
     */
    public static boolean isCategoryCached(String category, List<Map<String, Object>> serverItems) {
        try {
            if (ListUtil.isNotEmpty(serverItems) && !isMapEmpty(cachedResourcePositions)) {
                // Reads the persisted record, so a category counts only after its saveSkinData has
                // run.
                Map<String, DownloadSkinInfo> downloadSkinInfos = loadDownloadSkinInfos();
                DownloadSkinInfo downloadSkinInfo = downloadSkinInfos.get(category);
                if (downloadSkinInfo != null) {
                    List<Map<String, Object>> cachedItems = toMapList(cachedResourcePositions.get(category));
                    int matchCount = 0;
                    // 在对比缓存时, 无论缓存与当前请求的个个数,都要完成匹配一次
                    for (int cachedIndex = 0; cachedIndex < cachedItems.size(); cachedIndex++) {
                        Map<String, Object> cached = cachedItems.get(cachedIndex);
                        String cachedMd5 = getMd5(cached);
                        for (Map<String, Object> server : serverItems) {
                            String serverMd5 = getMd5(server);
                            if (cachedMd5.equals(serverMd5) && Boolean.TRUE.equals(downloadSkinInfo.getCacheAllMd5().get(cachedMd5))) {
                                matchCount++;
                                break; // 跳出内层循环
                            }
                        }
                        // matchCount can equal the cached size only after the last cached item, so
                        // returning here needs every cached item matched.
                        if (matchCount == cachedItems.size() && matchCount == serverItems.size()) {
                            LogService.getInstance().infoWithTag(LOG_TAG, String.format("%s MD5 相等，走缓存的数据, md5 = %s", category, cachedMd5));
                            return true;
                        }
                    }
                }

            }
        } catch (Exception e) {
            logError(e);
        }
        return false;
    }

    /**
     * Reads Hummer storage under SKIN_SP_KEY, which is separate from the per-category preferences
     * this class writes.
     */
    public static SplashSkinData getCachedSplashSkin() {
        try {
            // Read from Hummer storage. Expects a JSON array and returns its first element, or
            // null when absent, empty or unreadable.
            Object stored = Storage.get(Constants.HUMMER_NAMESPACE, SKIN_SP_KEY);
            String json = stored == null ? null : stored.toString();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            List<SplashSkinData> list = JSONUtil.fromJsonArray(json, SplashSkinData.class);
            if (list != null && !list.isEmpty()) {
                return list.get(0);
            }
        } catch (Exception e) {
            logError(e);
        }
        return null;
    }

    public static boolean isMapEmpty(Map<String, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Returns the cached positions directly when they are current; otherwise it rebuilds them from
     * every preference entry. A value wrapped in square brackets is parsed as a list of maps, and
     * anything else as a single map. cacheDirty is cleared only when at least one entry was read,
     * so an empty store is reread on each call. On a parse error, the entries read so far are
     * returned.
     */
    public static MultiDisplayV2Response loadCachedResponse() {
        MultiDisplayV2Response response = new MultiDisplayV2Response();

        if (!cacheDirty && !isMapEmpty(cachedResourcePositions)) {
            response.resourcePositions = cachedResourcePositions;
            return response;
        }

        response.resourcePositions = new HashMap<>();
        if (skinPreferences == null) {
            return response;
        }

        try {
            Map<String, ?> allEntries = skinPreferences.getAll();
            if (!isMapEmpty(allEntries)) {
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String value = entry.getValue().toString();
                    if (value.startsWith("[") && value.endsWith("]")) {
                        List<Map> items = JSONUtil.fromJsonArray(value, Map.class);
                        response.resourcePositions.put(entry.getKey(), items);
                    } else {
                        Map<String, Object> map = JSONUtil.fromJsonMap(value, String.class, Object.class);
                        response.resourcePositions.put(entry.getKey(), map);
                    }
                }
                cacheDirty = false;
            }

        } catch (Exception e) {
            logError(e);
        }

        return response;
    }

    /**
     * Asks for five positions, and the keys must match those read elsewhere, such as
     * homePage_bottom and homePagePeacock in MultiDisplayV2Response. cityId is set only when
     * driver basic info is available.
     */
    public static MultiDisplayV2Request buildSkinRequest() {
        MultiDisplayV2Request request = new MultiDisplayV2Request();
        List<MultiDisplayV2Bean> beans = new ArrayList<>();
        // 首页头部
        beans.add(new MultiDisplayV2Bean("homePage_head"));
        // 首页中部
        beans.add(new MultiDisplayV2Bean("homePage_middle"));
        // 首页tab bar
        beans.add(new MultiDisplayV2Bean("homePage_bottom"));
        // 活动中心
        beans.add(new MultiDisplayV2Bean("active_center"));
        // 首页开屏图
        beans.add(new MultiDisplayV2Bean("homePagePeacock"));
        request.positionParamsJsonStr = JSONUtil.toJson(beans);

        DriverBasicInfoResponse basicInfoResponse = DriverManager.getInstance().getBasicInfo();
        if (basicInfoResponse != null) {
            request.cityId = basicInfoResponse.cityId;
        }

        request.lat = LocationService.getInstance().getLatitude();
        request.lng = LocationService.getInstance().getLongitude();
        return request;
    }

    /**
     * Returns 1 once any skin response has succeeded, otherwise an empty string. clearSkinCache
     * does not remove this flag.
     */
    public static String getRequestSuccessFlag() {
        if (globalPreferences != null) {
            return globalPreferences.getValue(KEY_GLOBAL_SKIN_CHANGE_SKIN_SUCCESS, "");
        }
        return "";
    }

    /**
     * Catches exceptions thrown before the request is sent, such as during the throttle check or
     * request building. The response callbacks catch their own.
     */
    public static void refreshSkinSafely(boolean isColdStart) {
        try {
            requestSkin(isColdStart);
        } catch (Exception e) {
            logError(e);
        }
    }
}
