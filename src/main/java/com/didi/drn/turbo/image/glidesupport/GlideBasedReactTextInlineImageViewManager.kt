package com.didi.drn.turbo.image.glidesupport

import android.view.View
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ThemedReactContext

/**
 * Images inside Text ("RCTTextInlineImage") for DRN pages, loaded by Glide: the shadow node
 * [GlideBasedReactTextInlineImageShadowNode] turns each one into a span that the text view draws.
 */
@ReactModule(name = GlideBasedReactTextInlineImageViewManager.REACT_CLASS)
class GlideBasedReactTextInlineImageViewManager :
    BaseViewManager<View, GlideBasedReactTextInlineImageShadowNode>() {

    override fun getName(): String = REACT_CLASS

    override fun createViewInstance(context: ThemedReactContext): View =
        throw IllegalStateException("RCTTextInlineImage doesn't map into a native view")

    override fun createShadowNodeInstance(): GlideBasedReactTextInlineImageShadowNode =
        GlideBasedReactTextInlineImageShadowNode()

    override fun getShadowNodeClass(): Class<GlideBasedReactTextInlineImageShadowNode> =
        GlideBasedReactTextInlineImageShadowNode::class.java

    override fun updateExtraData(root: View, extraData: Any?) {}

    companion object {
        const val REACT_CLASS: String = "RCTTextInlineImage"
    }
}
