/*
 * A camera QR scanner that opens DRN pages. onCreate builds the views and the CaptureHelper only
 * when camera permission is already held. Otherwise it waits for onRequestPermissionsResult, which
 * finishes the activity on denial. The activity forwards onResume, onStop and onDestroy to the
 * helper with null-safe calls, since the helper may not exist yet. Each decoded result arrives in
 * v. v either hands debug URLs to DRNBundleManager or opens EDMainActivity with the bundle and
 * page taken from the query, then closes the scanner.
 */
package com.didiglobal.express.driver.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.base.BaseActivity
import com.didiglobal.express.driver.v2.drn.EDDRNFragmentV2
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.draberio.bundle.manager.DRNBundleManager
import com.king.zxing.CaptureHelper
import com.king.zxing.DecodeFormatManager
import com.king.zxing.OnCaptureCallback
import com.king.zxing.ViewfinderView
import com.king.zxing.camera.CameraManager
import com.king.zxing.camera.FrontLightMode

class EDDRNQRScannerActivity : BaseActivity(), OnCaptureCallback {

    /**
     * These fields stay null until initViews runs, which happens only once camera permission is
     * held.
     */
    private var surfaceView: SurfaceView? = null
    private var viewfinderView: ViewfinderView? = null
    private var torchText: TextView? = null
    private var captureHelper: CaptureHelper? = null

    /**
     * 初始化二维码扫描
     */
    private fun initCaptureHelper() {
        // The torch wiring below dereferences torchText with !!, so initViews must assign the
        // views before calling this.
        captureHelper = CaptureHelper(this, surfaceView, viewfinderView, null).apply {
            N(this@EDDRNQRScannerActivity)
            q(DecodeFormatManager.QR_CODE_FORMATS)
            O(true)
            y(true)
            P(true)
            p(true)
            Q(true)
            j(false)
            K(true)
            R(true)
            x(FrontLightMode.OFF)

            N(this@EDDRNQRScannerActivity)
            onCreate()

            val manager: CameraManager = cameraManager
            // The lambda passed to s keeps torchText's selected state and label in step with its
            // Boolean argument.
            manager.s { isOpen ->
                torchText!!.isSelected = isOpen
                torchText!!.text = if (isOpen) "关闭手电筒" else "打开手电筒"
            }

            torchText!!.setOnClickListener {
                // Each tap passes the opposite of the current selected state, so the request
                // always flips what the label shows.
                manager.t(!torchText!!.isSelected)
            }
            // post defers adjustViewfinder to a later UI-thread pass, after the current setup has
            // finished.
            torchText!!.post {
                adjustViewfinder()
            }
        }

    }

    private fun initViews() {
        surfaceView = findViewById<SurfaceView>(R.id.sv_surface_view)
        viewfinderView = findViewById<ViewfinderView>(R.id.vfv_zxing)
        torchText = findViewById<TextView>(R.id.tv_torch_flash)
        initCaptureHelper()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_scan)
        // Without permission, view setup moves to onRequestPermissionsResult, matched by
        // REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE
            )
        } else {
            initViews()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        captureHelper?.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_CODE) {
            // An empty grantResults array is treated like a denial: the user sees a toast and the
            // scanner closes.
            if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "扫码需要相机权限", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                initViews()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The helper is null here if onResume comes before permission is granted, for example
        // while the permission dialog is showing.
        captureHelper?.onResume()
    }

    override fun onStop() {
        super.onStop()
        // The helper is paused in onStop, not onPause.
        captureHelper?.onPause()
    }

    /**
     * Every path returns true, including empty content and content for which DRNBundleManager.handleDebugUrl is
     * true. Only the URI path below opens the main screen and closes the scanner.
     */
    override fun v(content: String?): Boolean {
        if (content == null || TextUtils.isEmpty(content)) {
            return true
        }

        if (DRNBundleManager.handleDebugUrl(content)) {
            return true
        }

        try {
            val url = Uri.parse(content)
            val bundle = url.getQueryParameter("drnBundle")
            val page = url.getQueryParameter("drnPage")

            val arguments =
                EDDRNFragmentV2.buildArguments(url.toString(), bundle, page, null)
            startActivity(EDMainActivity.buildIntent(this, url.toString(), arguments))
            finish()
        } catch (e: Exception) {
            LogService.getInstance()
                .warn("EDDRNQRScannerActivity:${Log.getStackTraceString(e)}")
        }
        return true
    }

    private fun adjustViewfinder() {
        // This leaves 71dp of bottom padding under the viewfinder and resets its scanner start to
        // 0.
        var bottomPixels = dpToPx(this, 71f)
        viewfinderView!!.setPadding(0, 0, 0, bottomPixels)
        viewfinderView!!.scannerStart = 0
    }

    fun dpToPx(context: Context, dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 71dp at density 2.75 gives 195.25 + 0.5 =
        // 195.75, which becomes 195.
        return (dp * scale + 0.5f).toInt()
    }

    companion object {
        /**
         * This code is used both to request the camera permission and to match its result.
         */
        const val REQUEST_CODE = 0x01
    }
}
