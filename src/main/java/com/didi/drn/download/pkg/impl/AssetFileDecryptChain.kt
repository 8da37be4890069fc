/*
 * Decrypts a zip packaged in the app's assets into a temporary file and records that file's name
 * and the download directory paths on the request. It then passes the request to the next chain
 * node and deletes the decrypted copy once that node returns. A missing context, a failed
 * decryption or a missing next node all fall through to the same cleanup and an AesDecryptFailed
 * result.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.utils.AESFileUtil
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.deleteFile

/**
 * 对assetBundle 解密，
 */
class AssetFileDecryptChain : AbsDownloadChain() {

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
       request.context?.let { context ->
           val aesZipFileName = "aes_" + request.zipFileName
           val decryptAssetToFile = AESFileUtil.decryptAssetToFile(context,
               "DRNBundles/",
               request.zipFileName,
               "temp/",
               aesZipFileName
           )
           LogUtils.logInfo("asset, aes解密 $decryptAssetToFile, zipName = ${request.zipFileName}")
           if (decryptAssetToFile) {
               // These fields are set only after decryption succeeds, so later nodes can locate
               // the decrypted zip under the download directory.
               request.aesZipFileName = aesZipFileName
               request.context?.let {
                   request.tempFilePath = BundleDownloadManager.getDownloadDir(it) + "/temp/"
                   request.rootPath = BundleDownloadManager.getDownloadDir(it)
               }
               // 没有后续节点时按解密失败处理
               getChain()?.let { next ->
                   val res = next.proceed(request)
                   // The decrypted copy is removed after the next node finishes, whatever result
                   // it returned.
                   deleteFile(request.tempFilePath + "/" + request.aesZipFileName)
                   return res
               }
           }
       }
       // On this path tempFilePath and aesZipFileName hold whatever the request already carried,
       // since they are assigned only after a successful decryption.
       deleteFile(request.tempFilePath + "/" + request.aesZipFileName)
       return getChainResult {
           this.code = BundleDownloadState.AesDecryptFailed.code
           this.message = "assetBundle 解密失败， zipName=${request.zipFileName}"
       }
    }
}
