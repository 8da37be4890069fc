/*
 * Holds one shared in-memory list of keywords, each carrying a list of alias strings, and answers
 * alias lookups against it. loadKeywords must run first, since the list starts empty. It fills the
 * list from a bundled asset JSON, then replaces it wholesale with the remote config list when that
 * parses to a non-empty list. getAllAliases and findKeyword both read this same list.
 */
package com.didiglobal.express.driver.keywordspotter.repo

import android.content.Context
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.keywordspotter.model.Keyword
import com.didiglobal.express.driver.keywordspotter.utils.KWSLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

/**
 * @brief 关键词仓库，负责从配置中加载所有关键词（主要是规范词及其变体）
 */
object KeywordsRepo {

    /**
     * Gson 实例
     */
    private val gson = Gson()

    /**
     * 规范词 list
     */
    private val keywords = mutableListOf<Keyword>()

    /**
     * 获取所有的规范词变体
     *
     * @return 返回关键词变体列表
     */
    fun getAllAliases(): List<String> {
        val aliases = mutableListOf<String>()
        keywords.forEach {
            // A keyword whose alias read throws contributes no aliases instead of aborting the
            // whole collection.
            val tempList = kotlin.runCatching {
                it.alias
            }.getOrDefault(listOf())
            aliases.addAll(tempList)
        }
        // Blank aliases are dropped only after collecting, and duplicates across keywords are
        // kept.
        return aliases.filter { it.isNotBlank() }
    }

    /**
     * 在变体中查找参数，根据找到的结果，返回规范词，如果找不到，则返回空
     *
     * @param alias 变体词语
     * @return 返回包含该变体的关键词，找不到则返回 null
     */
    fun findKeyword(alias: String): Keyword? {
        keywords.forEach {
            val result = kotlin.runCatching {
                // The match is exact and case-sensitive, and keywords are scanned in list order,
                // so if two keywords share an alias the earlier one is returned.
                it.alias.contains(alias)
            }.getOrDefault(false)

            if (result) {
                return it
            }
        }

        return null
    }

    /**
     * 获取内容库
     *
     * @return 内容库
     */
    fun getKeywords(): List<Keyword> {
        // Returns the live backing list, so a later loadKeywords call changes what earlier callers
        // see.
        return keywords;
    }

    /**
     * 加载 apollo 中的内容
     *
     * @return apollo 中的内容
     */
    private fun loadConfigFromApollo(): List<Keyword> {
        val apolloToggle = Apollo.n(KeywordsRepoKt.APOLLO_KEY).takeIf { it.a() }

        if (apolloToggle != null) {
            try {
                //从Apollo中获取规范词库和变体词库
                val jsonString = apolloToggle.c().g("keyword_json", "")
                KWSLog.logDebug("loadConfigFromApollo jsonString: $jsonString");
                val listType = object : TypeToken<List<Keyword>>() {}.type
                // A null parse result becomes an empty list, and any thrown error also ends in an
                // empty list below.
                return gson.fromJson(jsonString, listType) ?: emptyList()
            } catch (e: Exception) {
                KWSLog.logError("loadConfigFromApollo error: ${e.message}")
            }
        }
        return emptyList()
    }

    /**
     * 加载内容库
     *
     * @param context 调用端的 context
     */
    fun loadKeywords(context: Context) {
        keywords.clear();
        //读取assets中的预置规范词库和变体词库（当Apollo读取不到数据时，需要预置基础词库）
        val defaultKeywordList = loadDefaultConfigFromAssets(context)
        KWSLog.logDebug("keywords from assets: $defaultKeywordList");
        keywords.addAll(defaultKeywordList);

        val apolloKeywordList = loadConfigFromApollo()
        // An empty remote result keeps the asset keywords; a non-empty one replaces them entirely,
        // with no merging.
        if (apolloKeywordList.isNotEmpty()) {
            keywords.clear();
            KWSLog.logDebug("keywords from apollo: $apolloKeywordList");
            KWSLog.logDebug("keywords instance: $keywords");
            keywords.addAll(apolloKeywordList);
        }
    }

    /**
     * 加载 asset 中的内容
     *
     * @param context 调用端的 context
     * @return asset 中的内容
     */
    private fun loadDefaultConfigFromAssets(context: Context): List<Keyword> {
        try {
            // use closes the asset stream even if reading throws; a missing file or bad JSON is
            // logged and yields an empty list.
            val jsonString = context.assets.open("keyword_config.json").use { InputStreamReader(it).readText() }
            KWSLog.logDebug("loadDefaultConfigFromAssets jsonString: $jsonString");
            val listType = object : TypeToken<List<Keyword>>() {}.type
            return gson.fromJson(jsonString, listType) ?: emptyList()
        } catch (e: Exception) {
            KWSLog.logError("loadDefaultConfigFromAssets error: ${e.message}")
        }
        return emptyList()
    }
}
