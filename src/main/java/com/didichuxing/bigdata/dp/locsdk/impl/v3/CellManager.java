/*
 * Caches the device's cell list together with the state code from Utils.getCellState, normally
 * through one shared instance from getInstance. A caller checks the current state with
 * isStateChanged, calls reset when it differs, and then calls refresh to fetch the cells.
 * getCellInfos returns a copy of the cache. Every method locks the instance, so these calls never
 * interleave on the shared fields.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cells from the telephony service; cached until refresh.
 */
public class CellManager implements ICellManager {
    public static volatile CellManager instance;

    public final Context context;
    public List<CellInfo> cellInfos = new ArrayList<>();
    /**
     * Utils.getCellState never produces Integer.MIN_VALUE, so the first isStateChanged call always
     * returns true.
     */
    public int cellState = Integer.MIN_VALUE;

    public CellManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CellManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CellManager.class) {
                if (instance == null) {
                    instance = new CellManager(context);
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized boolean isStateChanged(int state) {
        return state != cellState;
    }

    @Override
    public synchronized void reset() {
        cellInfos = new ArrayList<>();
        cellState = Utils.getCellState(context);
    }

    @SuppressLint("MissingPermission")
    @Override
    public synchronized void refresh() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service or no location permission, the previous cells and state are
        // kept unchanged.
        if (tm == null || !Utils.hasLocationPermission(context)) {
            return;
        }
        try {
            List<CellInfo> all = tm.getAllCellInfo();
            // A null result from getAllCellInfo is stored as an empty list, so cellInfos is never
            // null.
            cellInfos = all == null ? new ArrayList<CellInfo>() : all;
            cellState = Utils.getCellState(context);
        } catch (SecurityException e) {
            LogHelper.logBamai("cell refresh failed: " + e);
        }
    }

    @Override
    public synchronized void destroy() {
        cellInfos = new ArrayList<>();
    }

    @Override
    public synchronized List<CellInfo> getCellInfos() {
        return new ArrayList<>(cellInfos);
    }

    @Override
    public synchronized int getCellState() {
        return cellState;
    }
}
