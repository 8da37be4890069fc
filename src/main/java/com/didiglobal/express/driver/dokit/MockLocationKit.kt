/*
 * Registers a DoraemonKit entry, with an icon and a name resource, that opens MockLocationActivity
 * from the app's topmost activity when tapped.
 */
package com.didiglobal.express.driver.dokit

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didichuxing.doraemonkit.kit.AbstractKit
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.ui.support.ActivityMaintenance

/**
 * 模拟定位 Kit
 * 
 * 功能：
 * - 点击后跳转到 MockLocationActivity
 */
class MockLocationKit : AbstractKit() {
    
    override fun getIcon(): Int =
            R.drawable.ic_drawable_logo
    
    override fun getName(): Int =
            R.string.str_mock_location
    
    override fun onAppInit(context: Context?) {
    }
    
    override fun onClickWithReturn(activity: Activity): Boolean {
        // 使用最上层 Activity 启动设置页
        val top = ActivityMaintenance.getInstance().topActivity
        top?.startActivity(Intent(top, MockLocationActivity::class.java))
        return top != null
    }
}
