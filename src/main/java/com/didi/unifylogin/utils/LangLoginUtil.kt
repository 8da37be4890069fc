/*
 * Looks up string resources in the language reported by the network parameter listener rather than
 * the device locale. getLocaleResources builds localized Resources from that language tag, and
 * getString creates and caches them in mResources on first use. notifyLocaleChange rebuilds the
 * cache, so it must be called after the language changes or getString keeps returning strings in
 * the old language.
 */
package com.didi.unifylogin.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.didi.unifylogin.base.api.BaseListenerContainer
import java.util.Locale

object LangLoginUtil {

    private var mResources: Resources? = null

    private fun getLocaleResources(context: Context): Resources {
        val lang = BaseListenerContainer.getNetParamListener().getLanguage() ?: "en-US"
        // The current configuration is copied, so setting the locale below changes only the
        // Resources built here.
        val configuration =
            Configuration(context.resources.configuration)
        // A tag such as "zh-CN" gives Locale("zh", "CN"), while a tag without a hyphen such as
        // "en" falls back to en-US.
        val langArr = lang.split("-")
        if (langArr.size >= 2) {
            configuration.setLocale(
                Locale(
                    langArr.get(0),
                    langArr.get(1)
                )
            )
        } else {
            configuration.setLocale(Locale(Locale.ENGLISH.language, Locale.US.country))
        }
        return context.createConfigurationContext(configuration).resources
    }

    fun getString(context: Context?, resourceId: Int): String {
        if (context == null) {
            return ""
        }
        if (mResources == null) {
            mResources = getLocaleResources(context)
        }
        return mResources?.getString(resourceId) ?: ""
    }

    fun notifyLocaleChange(context: Context) {
        mResources = getLocaleResources(context)
    }
}
