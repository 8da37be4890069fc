package com.didiglobal.express.driver.keywordspotter.model

import androidx.annotation.Keep

/**
 * @brief 关键词数据类
 */
@Keep
data class Keyword(
    /**
     * 规范词
     */
    val canonical: String,
    /**
     * 规范词变体
     */
    val alias: List<String>
)
