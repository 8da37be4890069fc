/*
 * Registers Typefaces with React Native's ReactFontManager under a family name, given directly or
 * loaded from an app asset path; any exception is printed and swallowed, so callers never see a
 * failure.
 */
package com.didi.drn.util

import android.content.Context
import android.graphics.Typeface

import com.facebook.react.common.assets.ReactFontManager

object DRNFontRegistry {
    private const val TAG = "DRNFontRegistry"

    @JvmStatic
    fun registerFont(fontName: String, fontType: Typeface) {
        try {
            ReactFontManager.getInstance().addCustomFont(fontName, fontType)
            // Also maps the typeface's own style, so lookups of that family with that style return
            // it.
            ReactFontManager.getInstance().setTypeface(fontName, fontType.style, fontType)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    @JvmStatic
    fun loadFontFromAsset(context: Context,fontName: String, assetPath: String) {
        try {
            val fontType = Typeface.createFromAsset(context.assets, assetPath)
            registerFont(fontName, fontType)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
