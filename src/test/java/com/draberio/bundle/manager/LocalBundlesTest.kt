/*
 * Builds a bundle store under BundleDownloadManager's download dir as name/version folders, some
 * with meta.json, then reloads LocalBundleManager and checks which versions it finds. The test
 * sets DRNBundleManager.context before it touches the store. tearDown deletes the folders and
 * reloads again, so the manager's view matches the emptied disk.
 */
package com.draberio.bundle.manager

import android.app.Application
import com.didi.drn.download.pkg.BundleDownloadManager
import com.draberio.bundle.manager.core.LocalBundleManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The bundles stored on the device (download dir / name / version / meta.json): reloading reads
 * every version that has a readable meta.json, the highest version wins (numerically, 1.10.0 >
 * 1.9.2), and findBundle gives its meta; a version folder without meta.json is not a bundle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalBundlesTest {

    /**
     * Set inside the test rather than at construction; tearDown reads it, so a test that never set
     * it would fail there as well.
     */
    private lateinit var root: File

    /**
     * Creates root/name/version, with mkdirs adding any missing parents, and unless meta is false
     * writes a meta.json holding the name, the version, the build number as buildMeta.buildVersion
     * and a bundleConfig title of T.
     */
    private fun store(name: String, version: String, build: Long, meta: Boolean = true) {
        val dir = File(root, "$name/$version").apply { mkdirs() }
        if (meta) {
            File(dir, "meta.json").writeText(
                """{"name":"$name","version":"$version","buildMeta":{"buildVersion":$build},"bundleConfig":{"title":"T"}}"""
            )
        }
    }

    @After
    fun tearDown() {
        root.deleteRecursively()
        // Reloading after the delete brings the manager's bundle list back in line with the now
        // empty store.
        LocalBundleManager.reloadLocalBundles()
    }

    @Test
    fun theHighestStoredVersionIsFound() {
        val app = RuntimeEnvironment.getApplication()
        DRNBundleManager.context = app
        root = File(BundleDownloadManager.getDownloadDir(app))
        store("orders", "1.9.2", 7)
        store("orders", "1.10.0", 9)
        // 2.0.0 would be the highest version if it counted, so the result staying at 1.10.0 shows
        // that the folder without meta.json is skipped.
        store("orders", "2.0.0", 11, meta = false)
        store("wallet", "3.1.0", 1)

        LocalBundleManager.reloadLocalBundles()

        // The second part decides: 10 is greater than 9, so 1.10.0 beats 1.9.2, which would win if
        // the versions were compared as plain strings.
        assertEquals("1.10.0", LocalBundleManager.getMaxVersion("orders"))
        val found = DRNBundleManager.findBundle("orders")!!
        assertEquals("1.10.0", found.version)
        assertEquals(9L, found.buildMeta.buildVersion)
        assertEquals("T", found.bundleConfig!!.getString("title"))
        assertTrue(LocalBundleManager.hasBundle("wallet", "3.1.0"))
        assertFalse("no meta.json, no bundle", LocalBundleManager.hasBundle("orders", "2.0.0"))
        assertNull(DRNBundleManager.findBundle("nothing"))
    }
}
