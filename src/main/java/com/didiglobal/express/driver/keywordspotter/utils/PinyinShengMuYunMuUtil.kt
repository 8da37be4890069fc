/*
 * Turns Chinese text into tone-marked pinyin split into initials and finals, with each word tagged
 * by its source text after "@". convertToPinyin runs every word through toPinyinSpelling and joins
 * the non-blank results with the separator. toPinyinSpelling asks splitInitialFinal about each
 * character. splitInitialFinal takes jpinyin's first reading and splits off a leading initial from
 * the initials list. Characters with no usable reading add nothing.
 */
package com.didiglobal.express.driver.keywordspotter.utils

import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper

// 拼音工具类
// 将字符串转换成拆分为声母韵母的拼音

object PinyinShengMuYunMuUtil {

    /**
     * Two-letter initials are tried before single letters, and y and w count as initials, so "yī"
     * splits as "y" + "ī".
     */
    private val initials = listOf(
        "b", "p", "m", "f", "d", "t", "n", "l", "g", "k", "h", "j", "q", "x",
        "zh", "ch", "sh", "r", "z", "c", "s", "y", "w"
    )

    /**
     * 将汉字列表转换为用分隔符连接的拼音声母韵母标记形式
     *
     * @param stringList 输入的汉字字符串列表
     * @param separator 用于连接每个词的拼音的分隔符，默认为换行符
     * @return 转换后的声母韵母标记拼接字符串
     */
    fun convertToPinyin(stringList: List<String>, separator: String = "\n"): String {
        if (stringList.isEmpty()) {
            return ""
        }
        // Words that yield nothing are filtered out, so no empty entries sit between separators.
        return stringList.map { word -> toPinyinSpelling(word) }
            .filter { it.isNotBlank() }
            .joinToString(separator)
    }

    /**
     * 将中文转换为拆分声母韵母的带声调拼音，并拼接成 "声母 韵母 ... @中文" 的形式。
     *
     * @param chineseText 中文字符串
     * @return 拼音字符串，如 "n ǐ h ǎo @你好"
     */
    fun toPinyinSpelling(chineseText: String): String {
        if (chineseText.isBlank()) return ""

        // 构建拼音部分
        val pinyinBuilder = StringBuilder()

        // 遍历每个字符，获取声母和韵母
        for (char in chineseText) {
            val (initial, vowel) = splitInitialFinal(char)
            // Only characters that have a final are written; a character whose parts both come
            // back empty, as after a failed conversion, is skipped.
            if (initial.isNotBlank() && vowel.isNotBlank()) {
                pinyinBuilder.append(initial).append(" ").append(vowel).append(" ")
            } else if (initial.isBlank() && vowel.isNotBlank()) {
                pinyinBuilder.append(vowel).append(" ")
            }
        }

        // 移除末尾多余的空格
        val pinyinString = pinyinBuilder.toString().trim()

        // 拼接成 "n ǐ h ǎo @你好" 的形式
        return if (pinyinString.isNotBlank()) "$pinyinString @$chineseText" else ""
    }

    /**
     * 将单个汉字转换为拼音并拆分为声母和韵母
     */
    private fun splitInitialFinal(char: Char): Pair<String, String> {
        return try {
            // 使用带声调的拼音转换
            val pinyinList =
                PinyinHelper.convertToPinyinArray(char, PinyinFormat.WITH_TONE_MARK)?.firstOrNull() ?: ""
            // For a character with several readings, only the first is used.
            var initial = ""
            // 提取声母和韵母
            if (pinyinList.isNotEmpty()) {
                initial = when {
                    // "zhāng" matches "zh" here; "hǎo" fails this test and matches "h" below; "ài"
                    // matches neither and keeps no initial.
                    pinyinList.length >= 2 && (pinyinList.substring(0, 2)) in initials -> {
                        pinyinList.substring(0, 2)
                    }

                    pinyinList.isNotEmpty() && pinyinList.substring(0, 1) in initials -> {
                        pinyinList.substring(0, 1)
                    }

                    else -> {
                        ""
                    }

                }
            }
            val vowel = if (initial.isNotEmpty()) {
                // The final is the rest of the reading after the initial, so "hǎo" gives "ǎo".
                pinyinList.substring(initial.length).ifBlank { "" }
            } else {
                pinyinList.ifBlank { "" }  // 韵母为整个拼音并带声调
            }
            Pair(initial, vowel)
        } catch (e: Exception) {
            Pair("", "")  // 如果转换失败返回空字符串
        }
    }
}
