package com.didi.drn.exception.errorview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.didi.drn.DRNEngine
import com.didi.drn.R
import com.didi.drn.util.Utils
import com.facebook.drn.api.ErrorViewDelegate

class ErrorViewDelegateImpl : ErrorViewDelegate {
    override fun createErrorView(context: Context, onClick: () -> Any): View {
        // Falls back to "zh-CN" when the bundle params or their language are null. The value is
        // passed straight to createLocalizedContext.
        val appVersion = DRNEngine.getSdkConfig().bundleManagementModuleConfig?.drnLang?:"zh-CN"//默认中文
        val localizedContext = Utils.createLocalizedContext(context, appVersion)
        // Uses the caller's context when no localized one is produced. With a null parent, root
        // layout params stay unset until the view is attached.
        var view = LayoutInflater.from(localizedContext ?: context).inflate(R.layout.error_layout, null)
        view.findViewById<ImageView>(R.id.rn_error_image).setImageResource(R.drawable.icon_error_hint)
        view.findViewById<TextView>(R.id.rn_error_reload).setOnClickListener {
            onClick.invoke()
        }
        return view
    }
}
