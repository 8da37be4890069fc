package com.didi.dimina.container.secondparty.bundle

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.mina.DMThreadPool
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean
import com.didi.dimina.container.secondparty.bundle.chain.ChainManager
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig

/**
 * The first package manager: queues the local chain, the remote config chain and the remote unzip
 * chain of an install on the package event queue, whose worker runs them in order.
 */
class PmInstallManager private constructor() {

    /** Results of an install; each phase ends with its finish call. */
    interface DmInstallCallBack {
        fun onLocalSuccess(code: Int, bean: DMConfigBean?, extra: InstallExtraInfo?) {}

        fun onLocalFinish(code: Int, bean: DMConfigBean?, extra: InstallExtraInfo?) {}

        fun onRemoteSuccess(code: Int, bean: DMConfigBean?, extra: InstallExtraInfo?) {}

        fun onRemoteFinish(code: Int, bean: DMConfigBean?, extra: InstallExtraInfo?) {}

        fun onSubPreFinish(subCode: Int, subModuleList: List<DMConfigBean.ModuleBean>, extra: InstallExtraInfo) {}
    }

    /** What else a phase tells: when it ended. */
    class InstallExtraInfo {
        @JvmField
        val time: Long = System.currentTimeMillis()
    }

    fun install(mina: DMMina, jsAppId: String, jsSdkId: String, installCb: DmInstallCallBack) {
        val config = InterceptorConfig().apply {
            this.jsAppId = jsAppId
            this.jsSdkId = jsSdkId
            this.jsAppAssetDir = DiminaHelper.getJsAppAssetDir(mina)
            this.installCb = installCb
        }
        val tag = "$jsAppId@${mina.getMinaIndex()}"
        val queue = PmIOEventQueueManager.instance
        // Offering blocks while the queue is full, so it runs off the caller's thread.
        DMThreadPool.getExecutor().execute {
            queue.resetTasks(tag, tag)
            for (chain in listOf(ChainManager.createLocalChain(), ChainManager.createRemoteConfigChain(), ChainManager.createRemoteUnzipChain())) {
                chain.init(mina, config)
                queue.offer(chain, tag)
            }
        }
    }

    companion object {
        private val INSTANCE = PmInstallManager()

        @JvmStatic
        fun getInstance(): PmInstallManager = INSTANCE
    }
}
