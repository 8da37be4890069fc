/*
 * Reads Apollo toggles: isEnabled returns the toggle's a() result, or false when Apollo.n yields
 * null. getToggleParam reads key through c().b only when a() is true; otherwise it returns def.
 */
package com.didi.dimina.container.secondparty.util

import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle

/**
 * ClassName        ApolloUtil
 * Description      获取 Apollo开关信息
 */
class ApolloUtil {
    companion object {
        @JvmStatic
        fun isEnabled(toggle: String): Boolean {
            val toggleNew: IToggle? = Apollo.n(toggle)
            return toggleNew?.a() ?: false
        }
        @JvmStatic
        fun <T : Any> getToggleParam(toggle: String, key: String, def: T): T {
            val toggleNew: IToggle? = Apollo.n(toggle)
            if (toggleNew?.a() == true) {
                return toggleNew.c().b(key, def)
            }
            return def
        }

    }



}
