package com.didi.drn.download.pkg

import android.app.Application
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.base.DownloadChainBuilder
import com.didi.drn.download.pkg.impl.AesDecryptChain
import com.didi.drn.download.pkg.impl.UnzipChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.model.IBDParamProvider
import com.didi.drn.download.pkg.utils.AESFileUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The decrypt step of the bundle download chain: the downloaded zip is decrypted with the host's
 * bundle key into a sibling "aes_" file that the next step reads, and that file is gone afterwards;
 * a zip that doesn't decrypt stops the chain with AesDecryptFailed; the unzip step after it unpacks
 * the decrypted zip, folders included, into <bundle>/<version>/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AesDecryptChainTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private val key = "drn-test-key-16b"

    @After
    fun tearDown() {
        AESFileUtil.key = null
    }

    private fun encrypt(plain: ByteArray, withKey: String): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(withKey.toByteArray(), "AES"))
        return cipher.doFinal(plain)
    }

    /** The step after decryption: records what it was given. */
    private class Recorder : AbsDownloadChain() {
        var seen: ByteArray? = null
        var seenName: String? = null
        override suspend fun proceed(chainRequest: ChainRequest): BundleDownloadResult {
            seenName = chainRequest.aesZipFileName
            seen = File(chainRequest.tempFilePath, chainRequest.aesZipFileName).readBytes()
            return getChainResult { code = BundleDownloadState.Success.code }
        }
    }

    private fun request(dir: File) = ChainRequest(
        tempFilePath = dir.absolutePath,
        zipFileName = "page.zip",
        downloadModel = DownloadModel(bundleName = "page", bundleVersion = "1.0.0")
    )

    @Test
    fun theZipIsDecryptedForTheNextStepAndRemovedAfterwards() = runBlocking {
        val plain = "PK-zip-bytes of a bundle".toByteArray()
        val dir = tmp.newFolder("dl")
        File(dir, "page.zip").writeBytes(encrypt(plain, key))
        AESFileUtil.key = key
        val recorder = Recorder()
        val chain = DownloadChainBuilder().add(AesDecryptChain()).add(recorder).build()

        val result = chain.proceed(request(dir))!!

        assertEquals(BundleDownloadState.Success.code, result.code)
        assertEquals("aes_page.zip", recorder.seenName)
        assertArrayEquals(plain, recorder.seen)
        // the copy is deleted in the background once the chain has returned
        val copy = File(dir, "aes_page.zip")
        val until = System.currentTimeMillis() + 5000
        while (copy.exists() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertFalse("the decrypted copy is deleted", copy.exists())
    }

    @Test
    fun aZipWithFilesInFoldersIsUnpackedAfterDecryption() = runBlocking {
        // file entries only, no separate folder entries
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                out.putNextEntry(ZipEntry("index.android.bundle")); out.write("main".toByteArray())
                out.putNextEntry(ZipEntry("assets/img/logo.png")); out.write("png".toByteArray())
            }
        }.toByteArray()
        val dir = tmp.newFolder("dl")
        File(dir, "page.zip").writeBytes(encrypt(zip, key))
        AESFileUtil.key = key
        // the unzip step asks the host whether it may report; this host says no
        BundleDownloadManager.ibdParamProvider = object : IBDParamProvider {
            override fun hasLocalBundle(name: String, hash: String, bundleId: Long) = false
            override fun isOfflineAllowed() = false
            override fun getBundleDependencies(name: String): List<String>? = null
            override fun saveParam(key: String, value: String) {}
            override fun deleteParam(key: String, value: String) {}
        }
        val chain = DownloadChainBuilder().add(AesDecryptChain()).add(UnzipChain()).add(Recorder()).build()

        val result = chain.proceed(request(dir))!!

        assertEquals(BundleDownloadState.Success.code, result.code)
        assertTrue(File(dir, "page/1.0.0/assets/img/logo.png").exists())
    }

    @Test
    fun aZipThatDoesNotDecryptStopsTheChain() = runBlocking {
        val dir = tmp.newFolder("dl")
        File(dir, "page.zip").writeBytes(encrypt("x".repeat(40).toByteArray(), "another-key-16by"))
        AESFileUtil.key = key
        val recorder = Recorder()
        val chain = DownloadChainBuilder().add(AesDecryptChain()).add(recorder).build()

        val result = chain.proceed(request(dir))!!

        assertEquals(BundleDownloadState.AesDecryptFailed.code, result.code)
        assertNull("the next step is not reached", recorder.seen)
        assertFalse(File(dir, "aes_page.zip").exists())
    }

    @Test
    fun withoutAKeyNothingDecrypts() {
        val dir = tmp.newFolder("dl")
        val src = File(dir, "page.zip").apply { writeBytes(encrypt("abc".toByteArray(), key)) }
        AESFileUtil.key = null

        assertFalse(AESFileUtil.decryptFile(src, File(dir, "out.zip")))
    }
}
