/*
 * Shows the debug panel as a full-screen, non-cancelable dialog that hosts a DRN page rendered
 * into a child fragment. showPanel stores any fatal error info and shows the dialog. Once the
 * activity exists, the dialog window is sized, a back-key listener is installed, and the DRN
 * fragment is created and added. Render callbacks set renderFailed, which decides whether back
 * closes the dialog through DebugPanelManager or is handed to the JS page.
 */
package com.didi.drn.debugpanel.floatwindow.view

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.drn.DRNInstance
import com.didi.drn.R
import com.didi.drn.business.delegate.BizProcessResponse
import com.didi.drn.business.delegate.DRNDelegate
import com.didi.drn.business.delegate.DRNLoadResult
import com.didi.drn.container.DRNFragment
import com.didi.drn.core.DRNInstanceConfig
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.model.FatalErrorInfo
import com.didi.drn.util.Logger
import org.json.JSONObject

class DebugPanelDialogFragment : DialogFragment() {

    /**
     * Assigned in createFragment; the back-key handler calls into it whenever rendering has not
     * failed.
     */
    private lateinit var drnFragment: DRNFragment
    /**
     * False until onDRNError runs, and reset to false by a later successful render.
     */
    private var renderFailed = false
    private var fatalErrorInfo: FatalErrorInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTheme)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.drn_dialog_fragment_debug_panel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.logTagged("DRN-Debug-Panel", "onActivityCreated----")
        dialog?.window?.let {window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
            // Back presses therefore never dismiss the dialog on their own; the key listener below
            // decides what they do.
            isCancelable = false
        }

        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener{
            override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Acting on ACTION_DOWN only handles each press once; the matching up event falls
                // through and returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
                    Logger.logTagged("DRN-Debug-Panel", "setOnKeyListener----, keycode = $keyCode")
                    if (renderFailed) {
                        DebugPanelManager.dismissDialog()
                    } else {
                        // 通知JSFunction 调用JS层拦截拦截到用户的点击事件
                        drnFragment.callJSFunction("DRN_DEBUG_PANEL_BACK_BUTTON_INTERCEPTED", JSONObject())
                        // Consuming the key keeps the dialog open so the JS page can respond to
                        // it.
                        return true
                    }
                }
                return false
            }

        })

        context?.let {
            // Added to the child fragment manager so the DRN page lives and is removed together
            // with this dialog.
            val fragment = createFragment(it)
            childFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment, "DRN_DEBUG_PANEL_TAG")
            }.commit()

        }
    }

    private fun createFragment(context: Context): Fragment {
        val instanceConfig = DRNInstanceConfig.Builder()
            .withUrl("drn://router/page?drnBundle=drn-debug-panel&drnPage=modules-main-index&isNewBundleManager=1")
            .withModuleName("modules-main-index")
            .withBundleName("drn-debug-panel")
            .withInitialPropertiesJson(JSONObject().apply {
                // The initial props carry reason errorOccurred only when showPanel received error
                // info; otherwise the page gets an empty object.
                fatalErrorInfo?.let {
                    put("reason", "errorOccurred")
                }
            })
            .build()

        drnFragment = DRNInstance.renderInFragmentWithDelegate(context, instanceConfig, object : DRNDelegate{
            override fun onDRNError(result: DRNLoadResult?): BizProcessResponse? {
                Logger.logMessage("DRN-Debug-Panel", "onError, result=$result")
                // Set before delegating to the default handling, so a back press after a failed
                // render dismisses instead of calling into JS.
                renderFailed = true
                return super.onDRNError(result)
            }

            override fun onDRNRenderSuccess(result: DRNLoadResult?) {
                super.onDRNRenderSuccess(result)
                renderFailed = false
                Logger.logTagged("DRN-Debug-Panel", "onSuccess, result=$result")
            }

        })
        return drnFragment
    }

    /**
     * fatalErrorInfo must be set before show, because it is read later when onActivityCreated
     * builds the fragment.
     */
    fun showPanel(activity: FragmentActivity, info: FatalErrorInfo? = null) {
        fatalErrorInfo = info
        show(activity.supportFragmentManager, "Debug_panel")
    }
}
