/*
 * Exposes Java-static entry points that only forward start, configuration and the name setter to
 * LamboNetWorkChecker, which holds the resulting state.
 */
package com.didiglobal.lambo.network

import com.didiglobal.lambo.network.intercepter.LamboNetWorkChecker
import kotlin.jvm.JvmStatic

class LamboNetSdk {

    companion object {
        @JvmStatic
        fun start() {
            LamboNetWorkChecker.start()
        }
        @JvmStatic
        fun configure(config: String?) {
            LamboNetWorkChecker.configure(config)
        }
        @JvmStatic
        fun setApolloName(apolloName: String) {
            LamboNetWorkChecker.setApolloName(apolloName)
        }
    }

}
