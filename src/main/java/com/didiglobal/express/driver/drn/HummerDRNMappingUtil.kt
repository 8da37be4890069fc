/*
 * Loads page-name mappings from JSON assets and answers lookups against them. loadMappings reads
 * each asset's top-level object into a forward map. For the Apollo page and rest files it also
 * builds a reverse map from value to key, while the Dimina file gets only a forward map.
 * setPageConfigMode chooses between the online and test Apollo page files and only has an effect
 * if it runs before loadMappings. The query methods read these maps without loading anything, so
 * they return false or null until loadMappings has run.
 */
package com.didiglobal.express.driver.drn

import android.content.Context
import org.json.JSONObject

/**
 * Hummer ↔ DRN 页面名称映射工具。
 */
object HummerDRNMappingUtil {

    private const val logTag = "HummerDRNMappingUtil"
    private const val apolloPageTestKey = "drn_apollo_page_test_v2"
    private const val apolloPageFile = "DRNApolloPage.json"
    private const val apolloPageTestFile = "DRNApolloPageTest.json"
    private const val apolloPageRestFile = "DRNApolloPageRest.json"
    private const val apolloPageDiminaFile = "DRNApolloPageDimina.json"
    /**
     * Forward maps are keyed by the asset's keys and reverse maps by its values. loadMappings
     * never clears them, so a second load overwrites matching keys but keeps old ones.
     */
    private val hummerPageMapping = hashMapOf<String, String>()
    private val drnPageMapping = hashMapOf<String, String>()
    private val hummerRestMapping = hashMapOf<String, String>()
    private val drnRestMapping = hashMapOf<String, String>()
    private val diminaPageMapping = hashMapOf<String, String>()
    private var apolloPageFileName = apolloPageFile

    fun loadMappings(context: Context) {
        loadAssetMap(context, apolloPageFileName, hummerPageMapping, drnPageMapping)
        loadAssetMap(context, apolloPageRestFile, hummerRestMapping, drnRestMapping)
        loadAssetMap(context, apolloPageDiminaFile, diminaPageMapping, null)
    }

    private fun loadAssetMap(
        context: Context,
        fileName: String,
        forward: MutableMap<String, String>,
        reverse: MutableMap<String, String>?
    ) {
        try {
            context.assets.open(fileName).use { stream ->
                val text = stream.bufferedReader().use { it.readText() }
                val data = JSONObject(text)
                val keys = data.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    forward[key] = data.getString(key)
                }
                // The reverse map is filled only after every key has been read, so a failure
                // partway through the file leaves it unchanged. When two keys share a value,
                // whichever the HashMap yields last wins.
                reverse?.let { swap(forward, it) }
            }
        } catch (e: Exception) {
            // a missing or malformed asset keeps whatever was read so far
        }
    }

    private fun swap(forward: Map<String, String>, reverse: MutableMap<String, String>) {
        for ((hummer, drn) in forward) {
            reverse[drn] = hummer
        }
    }

    fun setPageConfigMode(online: Boolean) {
        apolloPageFileName = if (online) {
            apolloPageFile
        } else {
            apolloPageTestFile
        }
    }

    fun isDiminaPage(diminaPage: String): Boolean = diminaPage?.let { diminaPageMapping.containsKey(it) } ?: false

    @JvmOverloads
    fun shouldRouteToDrn(
        page: String,
        forceDrn: Boolean = false,
    ): Boolean = forceDrn || isMappedApolloPage(page)

    /**
     * Looks for each key anywhere in the name, not only at its start: a key "order" would match
     * drn/order/detail.
     */
    fun matchesDiminaPrefix(diminaPage: String): Boolean =
        diminaPageMapping.keys.any { diminaPage.contains(it) }

    fun isMappedDrnPage(drnPage: String): Boolean = drnPage?.let { drnPageMapping.containsKey(it) } ?: false

    fun isMappedHummerPage(hummerPage: String): Boolean = hummerPage?.let { hummerPageMapping.containsKey(it) } ?: false

    fun isMappedDrnRestPage(drnPage: String): Boolean = drnPage?.let { drnRestMapping.containsKey(it) } ?: false

    fun isMappedHummerRestPage(hummerPage: String): Boolean = hummerPage?.let { hummerRestMapping.containsKey(it) } ?: false

    fun getDiminaPage(drnPage: String): String? = diminaPageMapping[drnPage]

    fun findDiminaPageByPrefix(drnPage: String): String? =
        diminaPageMapping.entries.firstOrNull { drnPage.contains(it.key) }?.value

    fun getHummerPageMapping(hummerPage: String): String? = hummerPageMapping[hummerPage]

    fun getDrnPageMapping(drnPage: String): String? = drnPageMapping[drnPage]

    fun getHummerRestMapping(hummerPage: String): String? = hummerRestMapping[hummerPage]

    fun getDrnRestMapping(drnPage: String): String? = drnRestMapping[drnPage]

    /**
     * True if the page appears as a key of the Apollo page file or as one of its values.
     */
    fun isMappedApolloPage(page: String): Boolean = isMappedHummerPage(page) || isMappedDrnPage(page)

    fun isRestPage(page: String): Boolean = isMappedHummerRestPage(page) || isMappedDrnRestPage(page)

    @JvmOverloads
    fun isDrnRoutedPage(page: String): Boolean = shouldRouteToDrn(page)
}
