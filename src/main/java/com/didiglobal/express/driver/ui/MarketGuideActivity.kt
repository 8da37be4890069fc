/*
 * Shows a map screen that guides a driver to a merchant's shop, using merchant JSON kept in global
 * preferences and the start point of the running order. onCreate sets up the map, hands the
 * "market" intent extra to drawMarketInfo, then loadMarketInfo places the shop marker, fills in
 * the shop name, store number and header picture, picks the destination and schedules the route
 * calculation 500 ms later. From onStart, each finished camera move stores the zoom and re-runs
 * the tier checks that show or hide map layers. The phone button opens a bottom popup of contact
 * entries and dims the window until it closes, and onDestroy reports how many seconds the screen
 * was open.
 */
package com.didiglobal.express.driver.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.didi.hummer.module.notifycenter.NotifyCenter
import com.didi.marketguide.BaseCustomMapActivity
import com.didi.ph.amp.ImageBrowserActivity
import com.didi.ph.amp.model.PointIndexData
import com.didi.ph.amp.utils.ContactManager
import com.didi.sdk.util.ToastHelper
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.SpService
import com.didiglobal.express.driver.bean.MerchantMatchInfo
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.manager.OrderManager
import com.didiglobal.express.driver.service.log.LogService
import com.google.gson.Gson

/**
 * Handles clicks for the exit, locate, phone and shop-picture views itself, all of which are
 * registered in onCreate.
 */
class MarketGuideActivity : BaseCustomMapActivity(), View.OnClickListener {
    /**
     * Built once in initPopupWindow at the end of onCreate; onClick and the popup's own listeners
     * dereference it with !!, so they rely on that order.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Parsed in loadMarketInfo; while it is null, tapping the shop picture does nothing.
     */
    private var merchantMatchInfo: MerchantMatchInfo? = null
    /**
     * Raw "market" extra from the launching intent, passed unchanged to drawMarketInfo.
     */
    private var data: String? = null

    /**
     * Whole seconds since the epoch at onCreate, subtracted from the time at onDestroy.
     */
    private var startTime: Long = 0
    companion object {
        private const val TAG = "MarketGuideActivity:"
        const val KEY_SHOW_MARKET = "market_guide"
        /**
         * Preference key whose value loadMarketInfo parses as MerchantMatchInfo JSON.
         */
        const val KEY_MARKET_INFO = "market_info"

        // Each layer is shown only while the zoom level is above its threshold
        private var tier1Zoom = 18.0f
        /**
         * Thresholds fall from tier1 to tier5, so zooming out hides the layers one after another,
         * finest first.
         */
        private var tier2Zoom = 16.3f
        private var tier3Zoom = 16.2f
        private var tier4Zoom = 16.1f
        private var tier5Zoom = 11.0f

        /**
         * The thresholds are private, so other classes read them only through these getters.
         */
        fun getTier1Zoom():Float{
            return tier1Zoom
        }

        fun getTier2Zoom():Float{
            return tier2Zoom
        }
        fun getTier3Zoom():Float{
            return tier3Zoom
        }
        fun getTier4Zoom():Float{
            return tier4Zoom
        }
        fun getTier5Zoom():Float{
            return tier5Zoom
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_market_guide)
        // Integer division drops the milliseconds, e.g. 12345678 ms becomes 12345 s.
        startTime = System.currentTimeMillis() / 1000;
        mapView = findViewById<View>(R.id.navi_view) as TextureMapView
        mapView.onCreate(savedInstanceState)
        // initMap only runs the first time, while aMap is still unset, and it runs before any of
        // the market drawing below.
        if (aMap == null) {
            aMap = mapView.map
            initMap()
        }
        data = intent.getStringExtra("market")
        findViewById<TextView>(R.id.btn_exit).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_location).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_phone).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_bd_pic).setOnClickListener(this)
        drawMarketInfo(data)
        loadMarketInfo()
        initPopupWindow()
    }

    /**
     * Destination priority: the running order's start point is set first and is replaced by the
     * merchant's coordinates only when the stored match flag is true; the delayed route
     * calculation then uses whatever destLatLng holds.
     */
    private fun loadMarketInfo() {
        val marketName = SpService.getInstance().global().getString(KEY_MARKET_INFO,"")
        val detail = OrderManager.getInstance().getRunningOrder()
        if (detail != null) {
            val driverOrderDetail = detail.driverOrderDetail
            if (driverOrderDetail != null) {
                LogService.getInstance().debug("lat:" + driverOrderDetail["startLat"] + "lng:" + driverOrderDetail["startLng"])
                // Both map values are cast directly to Double, so they must be stored as Double
                // values, not as strings or integers.
                destLatLng = LatLng(driverOrderDetail["startLat"] as Double, driverOrderDetail["startLng"] as Double)
            }
        }
        if (marketName != null) {
            merchantMatchInfo = Gson().fromJson<MerchantMatchInfo>(marketName, MerchantMatchInfo::class.java)
            // Marker coordinates are passed longitude first, then latitude.
            val markerPoint = ArrayList<Double>()
            if (merchantMatchInfo != null) {
                val merchantInfo = merchantMatchInfo!!.merchantInfo
                if (merchantInfo != null) {
                    markerPoint.add(merchantInfo.lng)
                    markerPoint.add(merchantInfo.lat)

                    //画目的地图标点
                    marketManager.addTextWithMarker(
                        markerPoint,
                        merchantInfo.merchantName,
                        "#DB124C",
                        "ic_dest_shop",
                        30,
                        1
                    )
                    findViewById<TextView>(R.id.tv_poi_name).text = merchantInfo.merchantName
                    findViewById<TextView>(R.id.tv_poi_address).text = merchantInfo.storeNumber
                    // Only a matched merchant overrides the order's start point as the
                    // destination.
                    if (merchantMatchInfo?.match!!) {
                        destLatLng = LatLng(merchantInfo.lat, merchantInfo.lng)
                    }
                    val storeHeaderPics = merchantInfo.storeHeaderPics
                    if (storeHeaderPics != null && !storeHeaderPics.isEmpty()) {
                        // Only the first header picture is shown; the placeholder drawable is used
                        // both while it loads and if loading fails.
                        Glide.with(this).load(storeHeaderPics.get(0)).centerCrop().placeholder(R.drawable.bg_placeholder).error(R.drawable.bg_placeholder).dontAnimate().into(findViewById<ImageView>(R.id.iv_bd_pic))
                    }
                }
            }
        }

        // Posts the route request 500 ms later on the container view, so it runs on the main
        // thread after this setup has finished.
        findViewById<RelativeLayout>(R.id.layout_container).postDelayed(object : Runnable {
            override fun run() {
                calculateRoute()
            }
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        //根据缩放等级控制各图层的显示/隐藏
        aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
            }

            // Only the final camera position is used, and onCameraChange is left empty, so layer
            // visibility changes once per gesture rather than on every frame of the move.
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
                LogService.getInstance().debug(TAG, "cameraPosition: " + cameraPosition.zoom)
                zoomLevel = cameraPosition.zoom
                updateOverlayVisibility()
            }
        })

        val view = findViewById<TextView>(R.id.tv_retain_distance)
        registerNaviListener(view)
    }

    /**
     * The comparisons are strict: at zoom 16.25 only the shop fences, roads and market fence show,
     * and at exactly 18.0 the shop texts are still hidden.
     */
    private fun updateOverlayVisibility() {
        // Tiers, finest first: shop texts, POI labels, shop fences, roads, market fence.
        marketManager.setTextsVisible(zoomLevel > tier1Zoom)
        marketManager.setLabelsVisible(zoomLevel > tier2Zoom)
        marketManager.setPolylgonVisible(zoomLevel > tier3Zoom)
        marketManager.setPolylinesVisible(zoomLevel > tier4Zoom)
        marketManager.setAltPolylinesVisible(zoomLevel > tier5Zoom)
    }

    /**
     * Each branch handles one of the four views registered in onCreate.
     */
    override fun onClick(v: View) {
        if (v.id == com.didi.pay.R.id.btn_exit) {
            finish()
        } else if (v.id == R.id.btn_location) {
            // changeLatLng moves the camera without changing the zoom, so the same layers stay
            // visible.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng))
        } else if (v.id == R.id.iv_phone) {
            if (ContactManager.getInstance().getBindingData() != null) {
                val data = ContactManager.getInstance().getBindingData()!!
                // The popup opens only when the binding holds at least one entry; otherwise, as
                // when there is no binding, a contact-failure toast is shown.
                if (data.getPointIndexList().size != 0) {
                    NotifyCenter.n("notify_market_guide_event", 2)
                    popupWindow!!.showAtLocation(findViewById<ImageView>(R.id.iv_phone), Gravity.BOTTOM, 0, 0)
                    // Dims the window to 30% opacity; the popup's dismiss listener restores it to
                    // 1.0.
                    setWindowAlpha(0.3f)
                } else {
                    ToastHelper.showShortInfo(this, resources.getString(R.string.text_contact_faild))
                }
            } else {
                ToastHelper.showShortInfo(this, resources.getString(R.string.text_contact_faild))
            }
        } else if (v.id == R.id.iv_bd_pic) {
            if (merchantMatchInfo != null) {
                val merchantInfo = merchantMatchInfo!!.merchantInfo
                if (merchantInfo != null) {
                    val storeHeaderPics = merchantInfo.storeHeaderPics
                    // The full picture list, not just the first picture shown, is passed to the
                    // image browser under the "images" key.
                    if (storeHeaderPics != null && !storeHeaderPics.isEmpty()) {
                        TraceHelper.trackStorePictureClick()
                        val intent = Intent(this, ImageBrowserActivity::class.java)
                        intent.putStringArrayListExtra("images", storeHeaderPics as ArrayList<String>)
                        startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * The list is filled once, from the binding data present when onCreate runs; with no binding,
     * the popup still gets its cancel and dismiss handlers but an empty list.
     */
    private fun initPopupWindow() {
        val root = LayoutInflater.from(ActivityUtils.getTopActivity()).inflate(R.layout.pop_phone, null, false)
        val listView = root.findViewById<View>(R.id.listview) as ListView
        val btnCancel = root.findViewById<View>(R.id.btn_cancel) as TextView

        popupWindow = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow?.isTouchable = true
        popupWindow?.isOutsideTouchable = true
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val bindingData = ContactManager.getInstance().getBindingData()
        if (bindingData != null) {
            val data = ArrayList<String>()

            // Each entry is a JSON string; its desc becomes the row text, in list order, so row
            // positions match list indexes.
            for (s in bindingData.getPointIndexList()) {
                val pointIndexData = Gson().fromJson(s, PointIndexData::class.java)
                data.add(pointIndexData.getDesc())
            }
            listView.adapter = ArrayAdapter<String>(ActivityUtils.getTopActivity(), R.layout.item_layout_text, R.id.text, data)
            listView.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The row position indexes back into the same point-index list to re-parse the
                    // chosen entry, which is passed to ContactManager's callback before the popup
                    // closes.
                    val data = Gson().fromJson<PointIndexData>(bindingData.getPointIndexList()[position], PointIndexData::class.java)
                    ContactManager.getInstance().getCallback().call(data)
                    popupWindow!!.dismiss()
                }
            }
        }

        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Every way of closing the popup, including cancel, row click and outside touch,
                // passes through here, so the dimming is always undone.
                setWindowAlpha(1.0f)
            }
        })
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                popupWindow!!.dismiss()
            }
        })
    }

    private fun setWindowAlpha(alpha: Float) {
        val window = ActivityUtils.getTopActivity().window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        ActivityUtils.getTopActivity().window.attributes = layoutParams
    }

    /**
     * Reports the time on screen in seconds, e.g. a start of 12345 and an end of 12420 gives 75.
     */
    override fun onDestroy() {
        super.onDestroy()
        var endTime = System.currentTimeMillis() / 1000
        TraceHelper.trackGuideDuration(endTime - startTime);
    }
}
