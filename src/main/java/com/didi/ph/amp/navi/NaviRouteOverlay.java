/*
 * Draws a navigation path as an AMap RouteOverLay using textures loaded from classpath assets. The
 * constructor applies the normal texture set and replaces the start and end markers with 1x1
 * bitmaps and the waypoint marker with null. applyOverlayOptions switches between the normal set
 * at z-index 0 and a "_b" texture set at z-index -1, so such a route draws beneath normal ones. If
 * the arrow flag is set before addToMap, an extra polyline with the arrow texture is built from
 * the base class's private point list and appended to its private polyline list through
 * reflection.
 */
package com.didi.ph.amp.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.RouteOverLay;
import com.didi.ph.amp.utils.ReflectUtil;
import com.didi.hummerx.comp.lib.baidu.utils.UIUtils;

import java.util.List;

public class NaviRouteOverlay extends RouteOverLay {

    /**
     * Z-index for a route drawn with the normal textures.
     */
    public static final int ZINDEX_NORMAL = 0;
    /**
     * Z-index for the "_b" texture set, one below normal so those routes draw underneath.
     */
    public static final int ZINDEX_BELOW = -1;

    /**
     * Line width in dp, converted to pixels for the given context in both option builders.
     */
    private static final int LINE_WIDTH_DP = 14;

    private AMap aMap;
    private Context mContext;

    public int routeIndex;

    /**
     * Read only in addToMap, so a change takes effect the next time the overlay is added.
     */
    private boolean arrowOverlayEnabled = false;

    public NaviRouteOverlay(AMap amap, AMapNaviPath aMapNaviPath, Context context) {
        super(amap, aMapNaviPath, context);
        this.aMap = amap;
        this.mContext = context;
        // Called after mContext is assigned, because the option builders need it for the
        // dp-to-pixel conversion.
        applyOverlayOptions(false);
        // A 1x1 ALPHA_8 bitmap makes the start and end markers practically invisible.
        setStartPointBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        setEndPointBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        setWayPointBitmap(null);
    }

    public void applyOverlayOptions(boolean greyBackground) {
        RouteOverlayOptions options;
        if (greyBackground) {
            options = createBackOptions(mContext);
            // Grey options go one layer below, so a normal route drawn at 0 stays on top where
            // they overlap.
            setZindex(ZINDEX_BELOW);
        } else {
            options = createDefaultOptions(mContext);
            setZindex(ZINDEX_NORMAL);
        }
        options.setOnRouteCameShow(false);
        setRouteOverlayOptions(options);
    }

    public void setArrowOverlayEnabled(boolean enabled) {
        this.arrowOverlayEnabled = enabled;
    }

    @Override
    public void addToMap() {
        super.addToMap();
        // The arrow line is added after the base overlay, so it goes into the polyline list the
        // base call has just filled.
        if (arrowOverlayEnabled) {
            addArrowPolyline();
        }
    }

    // Reads the SDK's private route points and polylines to draw an extra arrow texture line
    private void addArrowPolyline() {
        // Both values come from private fields of RouteOverLay read by name, and either can be
        // null.
        Object pathPoints = ReflectUtil.getFieldValue(RouteOverLay.class, this, "mLatLngsOfPath");
        Object lines = ReflectUtil.getFieldValue(RouteOverLay.class, this, "mCustomPolylines");
        // If either field is missing or not a List, the arrow line is skipped and the base overlay
        // still shows.
        if (pathPoints == null || !(pathPoints instanceof List) || lines == null || !(lines instanceof List)) {
            return;
        }
        List<LatLng> latLngList = (List<LatLng>) pathPoints;
        List<Polyline> polylines = (List<Polyline>) lines;
        // An empty path gets no arrow line.
        if (latLngList.size() > 0) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getRouteOverlayOptions().getArrowOnTrafficRoute());
            // The arrow line uses two thirds of the route width, so a 42 px route gets a 28 px
            // arrow line inside it.
            Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngList).setCustomTexture(bitmapDescriptor).width(getWidth() / 1.5f));
            // Appended to the overlay's own polyline list, so it sits with the lines the base
            // class drew.
            polylines.add(polyline);
        }
    }

    /**
     * Public and static, so other code can build the normal texture set without an overlay
     * instance. Each texture is decoded from a classpath resource found through
     * BitmapDescriptorFactory's class.
     */
    public static RouteOverlayOptions createDefaultOptions(Context context) {
        RouteOverlayOptions options = new RouteOverlayOptions();
        Bitmap arrawOnTrafficRoute = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_aolr.png"));
        Bitmap normalRoute = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture.png"));
        Bitmap unknownTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_no.png"));
        Bitmap smoothTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_green.png"));
        Bitmap slowTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_slow.png"));
        Bitmap jamTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_bad.png"));
        Bitmap veryJamTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_grayred.png"));
        options.setArrowOnTrafficRoute(arrawOnTrafficRoute);
        options.setNormalRoute(normalRoute);
        options.setUnknownTraffic(unknownTraffic);
        options.setSmoothTraffic(smoothTraffic);
        options.setSlowTraffic(slowTraffic);
        options.setJamTraffic(jamTraffic);
        options.setVeryJamTraffic(veryJamTraffic);
        options.setLineWidth(UIUtils.dpToPx(context, LINE_WIDTH_DP));
        return options;
    }

    /**
     * Uses the same arrow texture as the normal set but "_b" variants for the route and traffic
     * textures, at the same line width. It is reached only through applyOverlayOptions(true).
     */
    private RouteOverlayOptions createBackOptions(Context context) {
        RouteOverlayOptions options = new RouteOverlayOptions();
        Bitmap arrawOnTrafficRoute = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_aolr.png"));
        Bitmap normalRoute = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_b.png"));
        Bitmap unknownTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_no_b.png"));
        Bitmap smoothTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_green_b.png"));
        Bitmap slowTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_slow_b.png"));
        Bitmap jamTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_bad_b.png"));
        Bitmap veryJamTraffic = BitmapFactory.decodeStream(BitmapDescriptorFactory.class
                .getResourceAsStream("/assets/d_custtexture_grayred_b.png"));

        options.setArrowOnTrafficRoute(arrawOnTrafficRoute);
        options.setNormalRoute(normalRoute);
        options.setUnknownTraffic(unknownTraffic);
        options.setSmoothTraffic(smoothTraffic);
        options.setSlowTraffic(slowTraffic);
        options.setJamTraffic(jamTraffic);
        options.setVeryJamTraffic(veryJamTraffic);
        options.setLineWidth(UIUtils.dpToPx(context, LINE_WIDTH_DP));

        return options;
    }

}
