/*
 * Runs one native tile-link query on the main looper and lets the calling thread wait for it with
 * a timeout. The latch starts at 1: queryTask writes result and counts down, and queryLinks blocks
 * on await until then. After that first countdown the latch stays open, so any later queryLinks
 * returns at once with whatever result holds at that moment. The task runs on the main thread, so
 * queryLinks must be called from another thread, or it can only time out and return null.
 */
package com.didi.flp.v2;

import android.os.Handler;
import android.os.Looper;

import com.didi.flp.data_structure.LinkBrief;
import com.didi.flp.utils.StringUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FishboneQuery extends CountDownLatch {

    public int tileX;
    public int tileY;
    public int tileZ;
    public int tileLevel;

    /**
     * Null until the task finishes. It stays null if the native call throws.
     */
    public LinkBrief[] result = null;

    public Runnable queryTask = new Runnable(){
        @Override
        public void run() {
            try {
                // 执行实际的查询任务
                result = JniUtils.queryLinkByRec(tileX, tileY, tileZ, tileLevel);
            } catch (Throwable e) {
                // The throwable is swallowed so the countdown below still runs and the waiter
                // wakes early with a null result.
                StringUtils.log("[FLP] --> load fishbone exception : " + e.getMessage());
            }
            // 查询任务完成
            countDown();
        }
    };

    public FishboneQuery() {
        super(1);
    }

    public final void startQuery(int tileX, int tileY, int tileZ, int tileLevel) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.tileZ = tileZ;
        this.tileLevel = tileLevel;

        Handler defaultHandler = new Handler(Looper.getMainLooper());
        defaultHandler.post(queryTask);
    }

    /**
     * Returns null on timeout or interruption. A task that finishes late still writes result, but
     * this call has already returned.
     */
    public LinkBrief[] queryLinks(int tileX, int tileY, int tileZ, int tileLevel, long timeOutMs) {
        try {
            startQuery(tileX, tileY, tileZ, tileLevel);
            // 等待最多timeOutMs
            if (this.await(timeOutMs, TimeUnit.MILLISECONDS)) return result;
        } catch (InterruptedException e) {
            // do nothing
        }
        return null;
    }

}
