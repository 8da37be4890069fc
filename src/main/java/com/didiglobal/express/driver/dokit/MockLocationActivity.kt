/*
 * Defines a debug screen for typing a latitude and longitude, or picking a preset city, and
 * handing it to MockLocationManager. It can also persist the mock location, clear it, and show the
 * current status and position. buildLayout creates every view and assigns the lateinit fields, and
 * bindClickListeners then wires the two main buttons. The apply and clear methods write to
 * MockLocationManager first and then call refreshStatus and refreshCurrentLocationText, so the
 * labels read back the new state. As shown, onCreate finishes the activity right after
 * super.onCreate, so neither builder runs from it.
 */
package com.didiglobal.express.driver.dokit

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.didi.sdk.util.ToastHelper
import com.didiglobal.express.driver.gdmap.LocationServiceImpl
import com.didiglobal.express.driver.gdmap.MockLocationManager

/**
 * 模拟定位设置页面
 * 
 * 功能：
 * 1. 手动输入经纬度设置模拟位置
 * 2. 预设常用城市位置快速选择
 * 3. 支持持久化保存（下次启动自动恢复）
 * 4. 清除模拟位置恢复真实定位
 * 5. 显示当前定位信息
 * 
 * 注意：仅在开发模式下使用
 */

class MockLocationActivity : AppCompatActivity() {
    
    /**
     * These view fields are assigned only in buildLayout. Reading any of them earlier throws
     * UninitializedPropertyAccessException, so buildLayout must run before bindClickListeners and
     * before any apply, clear or refresh method.
     */
    private lateinit var latitudeInput: EditText
    private lateinit var longitudeInput: EditText
    private lateinit var setLocationButton: Button
    private lateinit var clearLocationButton: Button
    private lateinit var currentLocationView: TextView
    private lateinit var statusView: TextView
    private lateinit var persistCheckBox: CheckBox
    
    // 预设城市位置列表
    private val cityLocations = listOf(
        CityLocation("成都天府广场", 30.6628, 104.0658),
        CityLocation("阿拉善盟中心医院", 38.837785,105.722141),
        CityLocation("北京天安门", 39.9042, 116.4074),
        CityLocation("上海外滩", 31.2397, 121.4995),
        CityLocation("广州塔", 23.1088, 113.3191),
        CityLocation("深圳市民中心", 22.5469, 114.0527),
        CityLocation("杭州西湖", 30.2444, 120.1552)
    )
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 页面打开后立即关闭，不构建界面
        finish()
    }
    
    /**
     * 应用指定城市的位置
     */
    private fun applyCityLocation(city: CityLocation) {
        // Copying the city into the inputs means a later tap on the set button reapplies the same
        // point. For example, choosing Beijing puts 39.9042 and 116.4074 into the two fields.
        latitudeInput.setText(city.latitude.toString())
        longitudeInput.setText(city.longitude.toString())
        // The persist flag is read from the checkbox at the moment of the tap, so the same city
        // can be applied once persisted and once not.
        MockLocationManager.applyMockLocation(city.latitude, city.longitude, persistCheckBox.isChecked)
        ToastHelper.showShortInfo(this, 
            if (persistCheckBox.isChecked) {
                "已选择：${city.name}\n（已持久化保存）"
            } else {
                "已选择：${city.name}"
            })
        // Both refreshes run after the manager update, so isMockEnabled and the location text
        // already reflect the newly applied city.
        refreshStatus()
        refreshCurrentLocationText()
    }
    
    /**
     * 构建UI布局
     */
    private fun buildLayout() {
        // setPadding and every margin below take raw pixels, so the spacing changes with screen
        // density.
        val rootLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
        }
        
        // 标题
        val title = TextView(this).apply {
            text = "模拟定位 (Debug Only)"
            textSize = 20f
            setTextColor(Color.BLACK)
        }
        rootLayout.addView(title, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 32
        })
        
        // 状态显示
        val status = TextView(this).apply {
            // The text and color are taken from isMockEnabled at build time. refreshStatus repeats
            // the same two texts and two colors, so the two blocks must be changed together.
            text = if (MockLocationManager.isMockEnabled()) {
                "状态：已启用模拟定位"
            } else {
                "状态：使用真实定位"
            }
            textSize = 14f
            setTextColor(if (MockLocationManager.isMockEnabled()) {
                android.graphics.Color.parseColor("#FF4081")
            } else {
                android.graphics.Color.parseColor("#4CAF50")
            })
        }
        // Kept in a field so refreshStatus can update this label after each apply or clear.
        statusView = status
        rootLayout.addView(status, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 16
        })
        
        // 纬度输入框
        val latLabel = TextView(this).apply {
            text = "纬度 (Latitude)："
            textSize = 14f
        }
        rootLayout.addView(latLabel)
        
        latitudeInput = EditText(this).apply {
            hint = "例如：39.9042"
            // Gives a numeric keyboard that allows a decimal point and a minus sign. The sign is
            // needed for southern latitudes and western longitudes such as -33.86 or -70.6.
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or 
                       android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or 
                       android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
        }
        rootLayout.addView(latitudeInput, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 16
        })
        
        // 经度输入框
        val lonLabel = TextView(this).apply {
            text = "经度 (Longitude)："
            textSize = 14f
        }
        rootLayout.addView(lonLabel)
        
        longitudeInput = EditText(this).apply {
            hint = "例如：116.4074"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or 
                       android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL or 
                       android.text.InputType.TYPE_NUMBER_FLAG_SIGNED
        }
        rootLayout.addView(longitudeInput, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 16
        })
        
        // 持久化选项
        persistCheckBox = CheckBox(this).apply {
            text = "持久化保存（下次启动自动恢复）"
            textSize = 13f
            // isChecked is restored before the listener is attached, so setting the saved value
            // does not call setPersist or show a toast.
            isChecked = MockLocationManager.isPersist()
            setOnCheckedChangeListener { _, isChecked ->
                MockLocationManager.setPersist(isChecked)
                ToastHelper.showShortInfo(this@MockLocationActivity,
                    if (isChecked) {
                        "已开启持久化，模拟定位将在应用重启后自动恢复"
                    } else {
                        "已关闭持久化"
                    })
            }
        }
        rootLayout.addView(persistCheckBox, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 8
            bottomMargin = 16
        })
        
        // 常用城市快速选择（可纵向滚动的按钮列表）
        val tagsTitle = TextView(this).apply {
            text = "常用城市快速选择："
            textSize = 14f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }
        rootLayout.addView(tagsTitle, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = 8
            bottomMargin = 8
        })

        val cityScroll = ScrollView(this).apply {
            // A height of 0 with weight 1 makes the scroll view take whatever vertical space the
            // fixed-height rows leave. The city list then scrolls while the buttons and labels
            // below it stay in place.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        }

        val cityContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }

        cityLocations.forEach { city ->
            val cityButton = Button(this).apply {
                // Each label shows the name over the coordinates, e.g. "北京天安门" and then "(39.9042,
                // 116.4074)". Each click listener captures its own city.
                text = "${city.name}\n(${city.latitude}, ${city.longitude})"
                textSize = 12f
                setOnClickListener {
                    applyCityLocation(city)
                }
            }
            cityContainer.addView(cityButton, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = 8
            })
        }
        cityScroll.addView(cityContainer)
        // cityScroll already carries its own layoutParams, so adding it without params keeps the
        // weighted height.
        rootLayout.addView(cityScroll)
        
        // 分隔线
        val divider = View(this).apply {
            setBackgroundColor(android.graphics.Color.LTGRAY)
        }
        // The divider is a 2-pixel-high full-width strip.
        rootLayout.addView(divider, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            2
        ).apply {
            topMargin = 16
            bottomMargin = 16
        })
        
        // 设置模拟定位按钮
        setLocationButton = Button(this).apply {
            text = "设置模拟定位"
        }
        rootLayout.addView(setLocationButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 16
        })
        
        // 清除模拟定位按钮
        clearLocationButton = Button(this).apply {
            text = "清除模拟定位"
        }
        rootLayout.addView(clearLocationButton, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 24
        })
        
        // 当前定位信息
        val currentLabel = TextView(this).apply {
            text = "当前定位信息："
            textSize = 14f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }
        rootLayout.addView(currentLabel, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 8
        })
        
        // Shows a placeholder until refreshCurrentLocationText replaces it.
        currentLocationView = TextView(this).apply {
            text = "加载中..."
            textSize = 12f
            setTextColor(android.graphics.Color.DKGRAY)
        }
        rootLayout.addView(currentLocationView)
        
        setContentView(rootLayout)
    }
    
    /**
     * Requires buildLayout to have assigned setLocationButton and clearLocationButton first.
     */
    private fun bindClickListeners() {
        setLocationButton.setOnClickListener {
            applyManualLocation()
        }
        
        clearLocationButton.setOnClickListener {
            clearMockLocation()
        }
    }
    
    /**
     * 应用手动输入的位置
     */
    private fun applyManualLocation() {
        // Trimming makes input of only spaces count as empty, so it gets the "enter both values"
        // toast.
        val latText = latitudeInput.text.toString().trim()
        val lonText = longitudeInput.text.toString().trim()
        
        if (TextUtils.isEmpty(latText) || TextUtils.isEmpty(lonText)) {
            ToastHelper.showShortInfo(this, "请输入纬度和经度")
            return
        }
        
        try {
            // Both strings are parsed before any range check. A malformed value in either field,
            // e.g. "39.9a", lands in the NumberFormatException branch and nothing is applied.
            val latitude = latText.toDouble()
            val longitude = lonText.toDouble()
            
            // 验证范围
            if (latitude < -90 || latitude > 90) {
                ToastHelper.showShortInfo(this, "纬度范围应在 -90 到 90 之间")
                return
            }
            if (longitude < -180 || longitude > 180) {
                ToastHelper.showShortInfo(this, "经度范围应在 -180 到 180 之间")
                return
            }

            // Reached only when both values are parsed and inside range. The persist flag is read
            // from the checkbox at this moment.
            MockLocationManager.applyMockLocation(latitude, longitude, persistCheckBox.isChecked)
            ToastHelper.showShortInfo(this, 
                if (persistCheckBox.isChecked) {
                    "模拟定位已设置并持久化：\n纬度：$latitude\n经度：$longitude"
                } else {
                    "模拟定位已设置：\n纬度：$latitude\n经度：$longitude"
                })
            
            refreshStatus()
            refreshCurrentLocationText()
        } catch (e: NumberFormatException) {
            ToastHelper.showShortInfo(this, "请输入有效的数字格式")
        }
    }
    
    /**
     * 刷新当前定位信息
     */
    private fun refreshCurrentLocationText() {
        try {
            // A new LocationServiceImpl is created on every refresh and its location is read once.
            // A null result shows the "no location" text.
            val location = LocationServiceImpl().location
            if (location != null) {
                // The tag comes from MockLocationManager's current state, not from the location
                // object. It marks whether mocking is switched on, not where this particular fix
                // came from.
                val mockFlag = if (MockLocationManager.isMockEnabled()) 
                    " [模拟]" else 
                    " [真实]"
                // trimIndent removes the shared leading whitespace, so the five lines start flush
                // left.
                currentLocationView.text = """
                    纬度：${location.latitude}$mockFlag
                    经度：${location.longtitude}$mockFlag
                    精度：${location.accuracy} 米
                    速度：${location.speed} m/s
                    方向：${location.bearing}°
                """.trimIndent()
            } else {
                currentLocationView.text = "暂无定位信息"
            }
        } catch (e: Exception) {
            // Any exception from creating the service or reading the location is shown as text
            // instead of propagating out of the click handler.
            currentLocationView.text = "获取定位信息失败：${e.message}"
        }
    }
    
    /**
     * 刷新状态显示
     */
    private fun refreshStatus() {
        val isEnabled = MockLocationManager.isMockEnabled()
        statusView.text = if (isEnabled) {
            "状态：已启用模拟定位"
        } else {
            "状态：使用真实定位"
        }
        statusView.setTextColor(if (isEnabled) {
            android.graphics.Color.parseColor("#FF4081")
        } else {
            android.graphics.Color.parseColor("#4CAF50")
        })
    }
    
    /**
     * 清除模拟定位，恢复真实定位
     */
    private fun clearMockLocation() {
        // reset runs before the refreshes, so the status and location text read the cleared state.
        MockLocationManager.reset()

        ToastHelper.showShortInfo(this, "已清除模拟定位，恢复真实定位")
        // Emptying the inputs means a later tap on the set button shows the "enter both values"
        // toast instead of reapplying the old coordinates.
        latitudeInput.text.clear()
        longitudeInput.text.clear()
        refreshStatus()
        refreshCurrentLocationText()
    }
    
    /**
     * 城市位置数据类
     */
    data class CityLocation(
        val name: String,
        val latitude: Double,
        val longitude: Double
    )
}
