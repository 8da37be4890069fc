/*
 * Runs the pre-registration location check and then opens the recruit web page, or opens a Dimina
 * container page. goToRegisterH5 passes a callback to checkLocToRegister. That method shows a tip
 * dialog, requests coarse and fine location, and reports 0 or 1 back through
 * RegisterCheckLocCallback. Both entry points act on whichever activity is on top when they are
 * called.
 */
package com.didiglobal.express.driver.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.audiorecord.IPermissionPage
import com.didiglobal.express.driver.dimina.DiminaContainerActivity
import com.didiglobal.express.driver.dimina.DiminaPage
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.hummer.export.ExpressContext
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.PermissionUtils
import com.didiglobal.express.driver.utils.PrivacyDialogUtils
import pub.devrel.easypermissions.EasyPermissions

object RegisterDriverManager {
    const val TAG = "ExpressDriver_RegisterDriverManager"

    fun goToRegisterH5() {
        // This activity is used for navigation; checkLocToRegister looks up the top activity again
        // for the permission request, and the two may differ.
        val activity = ActivityUtils.getTopActivity()

        //注册前定位前置检测
        checkLocToRegister(activity, object : RegisterCheckLocCallback {
            override fun onCheckLocResult(vararg params: Int?) {
                // The result code is ignored, so navigation runs whenever the callback fires: on
                // grant, on an exception while requesting, or on denial when the top activity is
                // an IPermissionPage. The query is appended with no separator, so the recruit URL
                // must already end with one.
                OPRouteJsBridge.navigateToWeb(activity, Env.getRecruitUrl() + "hideNaviBar=true&from=login")
            }
        })
    }

    fun checkLocToRegister(context: Context?, callback: RegisterCheckLocCallback?) {
        var message = context?.getString(R.string.permission_location_tip)
        // The tip text depends on the API level: below 29 the base tip is used, 29 gets the _10
        // text, and 30 or higher gets the _11 text. A null context leaves the message null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            message = context?.getString(R.string.permission_location_tip_10)
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            message = context?.getString(R.string.permission_location_tip_11)
        }
        PrivacyDialogUtils.dismissDialog()
        // The context must be an Activity or null; any other Context fails this cast, and because
        // it happens outside the try block no callback is invoked. Both button handlers do
        // nothing, so the dialog stays up until a permission result dismisses it.
        PrivacyDialogUtils.showPrivacyDialog(context as Activity?, "", message, null, null, true, false, object : PrivacyDialogUtils.AlertDialogBtnClickListener {
            override fun onConfirm() {
            }

            override fun onCancel() {
            }
        })
        try {
            val activity = ActivityUtils.getTopActivity()
            val permission = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            // The rationale text is the same message shown in the dialog.
            PermissionUtils.requestPermissionsWithRationale(activity,permission,message,object : EasyPermissions.PermissionCallbacks {
                override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
                }

                override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
                    LogService.getInstance().infoWithTag(TAG, "[checkPermission] onPermissionsDenied")
                    PrivacyDialogUtils.dismissDialog()

                    // If the top activity is not an IPermissionPage, a denial never invokes the
                    // callback.
                    if(activity is IPermissionPage) {
                        callback?.onCheckLocResult(1)
                    }
                }

                override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
                    LogService.getInstance().infoWithTag(TAG, "[checkPermission] onPermissionsGranted")
                    PrivacyDialogUtils.dismissDialog()
                    // ExpressContext is notified before the callback runs.
                    ExpressContext.onLocationReqGranted(perms)
                    callback?.onCheckLocResult(0)
                }
            })
        } catch (e: Exception) {
            // A failed request is reported as 0, the same code as a grant.
            callback?.onCheckLocResult(0)
            LogService.getInstance().errorWithTag(TAG, "error:" + Log.getStackTraceString(e))
        }
    }

    fun openDiminaPage() {
        val context = ActivityUtils.getTopActivity()
        val diminaPage = DiminaPage()
        // If there is no top activity, nothing starts. The intent from createIntent is nullable
        // and is passed through unchecked.
        context?.let {
            val intent: Intent? = DiminaContainerActivity.createIntent(it, diminaPage)
            context.startActivity(intent)
        }
    }
}
