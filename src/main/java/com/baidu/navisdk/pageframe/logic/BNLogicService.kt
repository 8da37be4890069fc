/*
 * Base logic service whose six lifecycle overrides only write the callback name under the service
 * tag to the F_BASE log channel, and only while that channel is enabled.
 */
package com.baidu.navisdk.pageframe.logic

import com.baidu.navisdk.logicframe.LogicContext
import com.baidu.navisdk.logicframe.LogicService
import com.baidu.navisdk.util.common.RequestorConfig

/**
 * LogicService 基类
 */
abstract class BNLogicService<C: LogicContext>(context: C) : LogicService<C>(context) {

    override fun onCreate() {
        // Checking isEnabled first skips the log call when the channel is off. A subclass override
        // that does not call super loses this trace line.
        if (RequestorConfig.F_BASE.isEnabled()) {
            RequestorConfig.F_BASE.e(tag, "onCreate")
        }
    }

    override fun onDestroy() {
        if (RequestorConfig.F_BASE.isEnabled()) {
            RequestorConfig.F_BASE.e(tag, "onDestroy")
        }
    }

    override fun onPause() {
        if (RequestorConfig.F_BASE.isEnabled()) {
            RequestorConfig.F_BASE.e(tag, "onPause")
        }
    }

    override fun onResume() {
        if (RequestorConfig.F_BASE.isEnabled()) {
            RequestorConfig.F_BASE.e(tag, "onResume")
        }
    }

    override fun onStart() {
        if (RequestorConfig.F_BASE.isEnabled()) {
            RequestorConfig.F_BASE.e(tag, "onStart")
        }
    }

    override fun onStop() {
        if (RequestorConfig.F_BASE.isEnabled()) {
            RequestorConfig.F_BASE.e(tag, "onStop")
        }
    }
}
