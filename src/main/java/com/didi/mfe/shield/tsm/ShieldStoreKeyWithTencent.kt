package com.didi.mfe.shield.tsm

import com.didi.mfe.shield.api.ShieldStoreKey
import java.io.File

/** The TSM key store: the user's folder under the root, named by app and user. */
class ShieldStoreKeyWithTencent : ShieldStoreKey {
    var folder: File? = null
        private set

    override fun init(rootPath: String, appId: String, userId: String) {
        folder = File(File(rootPath, appId), userId).also { it.mkdirs() }
    }

    override fun destroy() {
        folder = null
    }
}
