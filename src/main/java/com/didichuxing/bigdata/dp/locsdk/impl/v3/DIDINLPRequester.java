package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.location.Location;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.ICellManager;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef.LocWifiInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONException;

/**
 * Builds the network-location request (Wi-Fi scan, cells, last fixes) and sends it to the
 * location server. One requester per kind (0 for FLP, 1 for the union NLP).
 */
public class DIDINLPRequester {
    public static final String SERVER_URL = "https://loc.example/locsdk/v3/network_location";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final int MAX_WIFI = 30;

    public static final Map<Integer, DIDINLPRequester> INSTANCES = new HashMap<>();
    public static String serverUrl = SERVER_URL;
    public static volatile boolean domestic = true;
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    public final Context context;
    public final int kind;
    public DIDILocation gpsLocation;
    public DIDILocation osNlpLocation;
    public LocationServiceRequest lastRequest;

    public DIDINLPRequester(Context context, int kind) {
        this.context = context.getApplicationContext();
        this.kind = kind;
    }

    /**
     * Null without a context.
     */
    public static synchronized DIDINLPRequester getInstance(Context context, int kind) {
        if (context == null) {
            return null;
        }
        DIDINLPRequester requester = INSTANCES.get(kind);
        if (requester == null) {
            requester = new DIDINLPRequester(context, kind);
            INSTANCES.put(kind, requester);
        }
        return requester;
    }

    public static void setDomestic(boolean isDomestic, String refer) {
        domestic = isDomestic;
        LogHelper.debug("DIDINLPRequester setDomestic " + isDomestic + " by " + refer);
    }

    /**
     * Keeps the strongest MAX_WIFI access points, strongest first.
     */
    public static void prepareWifiInfos(List<LocWifiInfo> wifis) {
        Collections.sort(wifis, new Comparator<LocWifiInfo>() {
            @Override
            public int compare(LocWifiInfo a, LocWifiInfo b) {
                return b.level - a.level;
            }
        });
        while (wifis.size() > MAX_WIFI) {
            wifis.remove(wifis.size() - 1);
        }
    }

    /**
     * The serving cell and, unless onlyServing, its neighbours.
     */
    public static void fillCellInfo(Context context, ICellManager cellManager, cell_info_t cells, boolean onlyServing) {
        for (CellInfo info : cellManager.getCellInfos()) {
            if (info.isRegistered()) {
                if (info instanceof CellInfoLte) {
                    CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
                    cells.mcc = id.getMcc();
                    cells.mnc_sid = id.getMnc();
                    cells.lac_nid = id.getTac();
                    cells.cellid_bsid = id.getCi();
                    cells.rssi = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                    cells.type = 4;
                } else if (info instanceof CellInfoGsm) {
                    CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
                    cells.mcc = id.getMcc();
                    cells.mnc_sid = id.getMnc();
                    cells.lac_nid = id.getLac();
                    cells.cellid_bsid = id.getCid();
                    cells.rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                    cells.type = 1;
                } else if (info instanceof CellInfoWcdma) {
                    CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
                    cells.mcc = id.getMcc();
                    cells.mnc_sid = id.getMnc();
                    cells.lac_nid = id.getLac();
                    cells.cellid_bsid = id.getCid();
                    cells.rssi = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
                    cells.type = 3;
                } else if (info instanceof CellInfoCdma) {
                    CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
                    cells.mnc_sid = id.getSystemId();
                    cells.lac_nid = id.getNetworkId();
                    cells.cellid_bsid = id.getBasestationId();
                    cells.rssi = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
                    cells.type = 2;
                }
            } else if (!onlyServing) {
                neigh_cell_t neighbour = new neigh_cell_t();
                if (info instanceof CellInfoLte) {
                    neighbour.lac = ((CellInfoLte) info).getCellIdentity().getTac();
                    neighbour.cid = ((CellInfoLte) info).getCellIdentity().getCi();
                    neighbour.rssi = ((CellInfoLte) info).getCellSignalStrength().getDbm();
                } else if (info instanceof CellInfoGsm) {
                    neighbour.lac = ((CellInfoGsm) info).getCellIdentity().getLac();
                    neighbour.cid = ((CellInfoGsm) info).getCellIdentity().getCid();
                    neighbour.rssi = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
                } else {
                    continue;
                }
                cells.neighcells.add(neighbour);
            }
        }
    }

    /**
     * The GPS fix to send along (the server uses it as a hint).
     */
    public synchronized void setGpsLocation(DIDILocation location) {
        gpsLocation = location;
    }

    public synchronized void setLocation(Location location, int coordinateType) {
        gpsLocation = location == null ? null : DIDILocation.fromLocation(location, DIDILocation.SOURCE_GPS, coordinateType);
    }

    public synchronized void setOsNlpLocation(DIDILocation location) {
        osNlpLocation = location;
    }

    /**
     * A request built from the current scan and cells.
     */
    public synchronized LocationServiceRequest getLocationServiceRequest() {
        LocationServiceRequest request = new LocationServiceRequest();
        WifiManagerWrapper wifi = WifiManagerWrapper.getInstance();
        wifi.init(context);
        request.wifis = wifi.getWifiList(true);
        prepareWifiInfos(request.wifis);
        ICellManager cellManager = CellManager.getInstance(context);
        if (cellManager.isStateChanged(Utils.getCellState(context))) {
            cellManager.reset();
        }
        cellManager.refresh();
        fillCellInfo(context, cellManager, request.cell, false);
        request.gps = gpsLocation;
        request.osNlp = osNlpLocation;
        request.domestic = domestic;
        request.updateValidFlag();
        lastRequest = request;
        return request;
    }

    /**
     * Sends the last built request (or a new one); null on failure, with errInfo set.
     */
    public LocationServiceResponse requestLocation(ErrInfo errInfo) {
        LocationServiceRequest request;
        synchronized (this) {
            request = lastRequest != null ? lastRequest : getLocationServiceRequest();
            request.gps = gpsLocation;
            request.osNlp = osNlpLocation;
        }
        Request httpRequest = new Request.Builder().url(serverUrl).post(RequestBody.create(JSON, request.toJson())).build();
        try (Response response = CLIENT.newCall(httpRequest).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                errInfo.setErrNo(301);
                errInfo.setErrMessage("http " + response.code());
                return null;
            }
            return LocationServiceResponse.fromJson(response.body().string());
        } catch (IOException e) {
            errInfo.setErrNo(301);
            errInfo.setErrMessage(e.toString());
            return null;
        } catch (JSONException e) {
            errInfo.setErrNo(1000);
            errInfo.setErrMessage(e.toString());
            return null;
        }
    }
}
