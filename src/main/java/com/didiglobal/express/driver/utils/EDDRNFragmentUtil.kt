/*
 * Builds a DRN fragment for a bundle and module. The shorter overloads fill in a default bundle
 * name and a gray flag from Env, then delegate to createFragmentWithConfig. That method derives
 * the URL, packs it into a DRNInstanceConfig, and attaches the config both directly and as a
 * serialized fragment argument.
 */
package com.didiglobal.express.driver.utils

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.didi.drn.core.DRNInstanceConfig
import com.didiglobal.express.driver.drn.DrnUrlBuilder
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.ui.EDDRNFragment
import com.didiglobal.express.driver.ui.EDDRNFragmentBusinessDelegate
import kotlin.jvm.JvmStatic

object EDDRNFragmentUtil {

    @JvmStatic
    fun createFragment(context: Context, moduleName: String): Fragment {
        return createFragmentForBundle(
            context,
            moduleName,
            "drn-hy-freight-driver"
        )
    }

    @JvmStatic
    fun createFragmentForBundle(context: Context, moduleName: String, bundleName: String): Fragment {
        // isGray is true only when Env's default DRN gray config equals 0.
        return createFragmentWithConfig(
            context,
            moduleName,
            bundleName,
            isGray = Env.getDefaultDrnGrayConfig() == 0
        )
    }

    @JvmStatic
    fun createFragmentWithConfig(
        context: Context,
        moduleName: String,
        bundleName: String,
        isGray: Boolean
    ): Fragment {
        // The same URL is logged, stored in the instance config and parsed below, so all of them
        // refer to one bundle/module address.
        val filePath = DrnUrlBuilder.buildUrl(bundleName = bundleName, moduleName = moduleName)
        LogService.getInstance().infoWithTag(
            "EDV2Route_URL",
            "newInstance bundleName=$bundleName moduleName=$moduleName filePath=$filePath"
        )
        val instanceConfig = DRNInstanceConfig.Builder()
            .withModuleName(moduleName)
            .withBundleName(bundleName)
            .withUrl(filePath)
            .build()

        Uri.parse(filePath)

        // Keeping the config in the arguments bundle means it can be read back from the fragment's
        // arguments, which Android restores when it recreates a fragment. putSerializable requires
        // DRNInstanceConfig to be Serializable.
        val bundle = Bundle().apply {
            // DRN_INSTANCE_CONFIG = DRNInstanceConfig
            putSerializable("DRN_INSTANCE_CONFIG", instanceConfig)
        }

        return EDDRNFragment()
            .withInstanceConfig(instanceConfig)
            .also { fragment -> fragment.arguments = bundle }.apply {
                // Every created fragment gets a new business delegate built from the caller's
                // context.
                setDelegate(EDDRNFragmentBusinessDelegate(context))
            }
    }

    private const val TAG = "EDDRNFragmentUtil"
}
