/*
 * Backs a prize-wheel component for Hummer JavaScript in two steps: prefetchImage downloads award
 * icons into a shared in-memory cache, then setTurntableZones builds one BigWheelConfig per zone,
 * reads each icon from that cache, and hands the list to BigWheelView. Each uncached, non-empty
 * URL gets its own new thread, and a CountDownLatch lets prefetchImage wait up to 2500 ms for all
 * of them before it answers JS. Zones look icons up only in the cache, so a zone whose URL was not
 * prefetched, failed, or was still downloading gets a null image.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.widget.wheel.BigWheelConfig;
import com.didiglobal.express.driver.ui.widget.wheel.BigWheelView;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@Component("TurntableView")
public class HMTurntableView extends HMBase<BigWheelView> {

    public static final String TAG = "HMTurntableView";
    private final OkHttpClient okHttpClient = new OkHttpClient();
    // Written from download threads, so access is synchronized
    private final Map<String, Bitmap> cacheBitmapMap = Collections.synchronizedMap(new HashMap<>());

    public HMTurntableView(HummerContext hummerContext, JSValue jsValue, String s) {
        super(hummerContext, jsValue, s);
    }

    /**
     * Runs the request synchronously on the calling download thread; the finally block counts the
     * latch down after success, HTTP failure or exception alike, so each started download releases
     * the latch exactly once.
     */
    private void downLoadImage(String imageUrl, CountDownLatch countDownLatch) {
        InputStream inputStream = null;
        Response response = null;
        Request request = new Request.Builder().url(imageUrl).build();
        try {
            response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    inputStream = responseBody.byteStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    cacheBitmapMap.put(imageUrl, bitmap);
                }
            } else {
                // A non-success response adds no cache entry, so a later prefetchImage call tries
                // this URL again.
                logFail(imageUrl + " 大转盘图片下载失败，" + response.message());
            }
        } catch (Exception e) {
            logFail(imageUrl + " 大转盘图片下载失败，" + Log.getStackTraceString(e));
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logFail(imageUrl + " 大转盘图片下载失败，" + Log.getStackTraceString(e));
                }
            }
            if (null != response) {
                response.close();
            }
            countDownLatch.countDown();
        }
    }

    private void logFail(String err) {
        LogService.getInstance().errorWithTag(TAG, err);
    }

    /**
     * Color.parseColor throws on null or unrecognised strings, so any such value falls back to
     * white.
     */
    private int parseColor(String colorStr) {
        int color = Color.parseColor("#FFFFFF");
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception ignore) {
        }
        return color;
    }

    @JsMethod("prefetchImage")
    public void prefetchImage(HummerContext context, final String[] urlList, final JSCallback jsCallback) {
        Map<String, Object> resp = new HashMap<>();
        resp.put("code", 0);
        // A null or empty list is answered at once with code 0 and starts no threads.
        if (null == urlList || urlList.length == 0) {
            jsCallback.call(resp);
            return;
        }
        // The latch counts every entry, whether cached, empty or downloaded; with three URLs of
        // which one is cached, the loop counts down once and the two download threads count down
        // the other two.
        CountDownLatch countDownLatch = new CountDownLatch(urlList.length);
        for (String tmpUrl : urlList) {
            if (cacheBitmapMap.containsKey(tmpUrl)) {
                countDownLatch.countDown();
                continue;
            }
            if (TextUtils.isEmpty(tmpUrl)) {
                // Caching null for an empty URL lets later calls skip it and gives its zone no
                // image.
                cacheBitmapMap.put(tmpUrl, null);
                countDownLatch.countDown();
                continue;
            }
            new Thread(() -> {
                downLoadImage(tmpUrl, countDownLatch);
            }).start();
        }
        try {
            // On timeout the download threads keep running and may fill the cache after JS has
            // already been answered.
            long timeout = 2000 + 500;
            if (!countDownLatch.await(timeout, TimeUnit.MILLISECONDS)) {
                logFail("大转盘图片下载超时，超时时间：" + timeout + "ms");
            }
        } catch (Exception e) {
            logFail(Log.getStackTraceString(e));
        }
        // Code is 0 whether every image arrived, some failed, or the wait timed out, and the
        // calling thread has been blocked for up to the timeout before this point.
        jsCallback.call(resp);
    }

    @Keep
    public static class TurntableZone implements Serializable {
        double startAngle;
        double endAngle;
        String awardTitle;
        // 背景颜色
        String backgroundColor;
        String fontColor;
        // 奖品图标下载地址
        String awardPicUrl;
        int styleType;
    }


    @JsMethod("setTurntableZones")
    public void setTurntableZones(HummerContext context, final TurntableZone[] zoneArray, String topColor) {
        // Null or empty input leaves the wheel as it was.
        if (null == zoneArray || zoneArray.length == 0) {
            return;
        }
        List<BigWheelConfig> configList = new ArrayList<>();
        for (TurntableZone tmpZone : zoneArray) {
            BigWheelConfig tmpConfig = new BigWheelConfig();
            // Slice size is end minus start; start 30 and end 90 give 60.
            tmpConfig.setAngle((float) (tmpZone.endAngle - tmpZone.startAngle));
            tmpConfig.setContent(tmpZone.awardTitle);
            // Only reads the cache and never downloads, so the icon shows only if prefetchImage
            // fetched this URL beforehand.
            tmpConfig.setImage(cacheBitmapMap.get(tmpZone.awardPicUrl));
            tmpConfig.setBackgroundColor(parseColor(tmpZone.backgroundColor));
            // Font colour passes through as a string, unlike the background, which is parsed with
            // a white fallback.
            tmpConfig.setFontColor(tmpZone.fontColor);
            tmpConfig.setStyle(tmpZone.styleType);
            configList.add(tmpConfig);
        }
        BigWheelView bigWheelView = getView();
        bigWheelView.setViewConfig(configList);
        // Refresh runs after the new config list is set, with topColor passed on unparsed.
        bigWheelView.refresh(topColor);
    }

    @Override
    public BigWheelView createViewInstance(Context context) {
        return new BigWheelView(context);
    }
}
