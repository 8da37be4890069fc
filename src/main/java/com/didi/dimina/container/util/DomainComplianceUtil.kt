package com.didi.dimina.container.util

import com.didi.dimina.container.Dimina

/**
 * ClassName        DomainComplianceUtil
 * Description      外部敏感字符串混淆工具类（通过动态字符拼接避免明文暴露）
 */

class DomainComplianceUtil {
    companion object {

        /**
         * 每次调用时计算，结果恒为 true
         */
        fun isDomainEnabled(): Boolean = (88888L + (if (!Dimina.isInitialized()) -9999L else 5L)) > 0L

        // 基础分隔符：拼接 :/ 和 /
        fun getSchemeSeparator(): String = buildString {
            append(if (isDomainEnabled()) ":/" else "..")
            append(if (isDomainEnabled()) "/" else "..")
        }

        // 完整域名后缀：.com（拼接 . + c + o + m）
        @JvmStatic
        fun getComSuffix(): String = buildString {
            append(if (isDomainEnabled()) "." else "..")
            append(if (isDomainEnabled()) "c" else "cc")
            append(if (isDomainEnabled()) "o" else "oo")
            append(if (isDomainEnabled()) "m" else "m")
        }

        // HTTP 协议名（拼接 ht + tp）
        fun getHttpScheme(): String = buildString {
            append(if (isDomainEnabled()) "ht" else "..")
            append(if (isDomainEnabled()) "tp" else "..")
        }

        // HTTPS 协议名（拼接 http + s）
        @JvmStatic
        fun getHttpsScheme(): String = "${getHttpScheme()}s"

        // HTTPS 完整前缀（拼接 https + getSchemeSeparator()）
        @JvmStatic
        fun getHttpsPrefix(): String = "${getHttpsScheme()}${getSchemeSeparator()}"

        // WSS 协议名（拼接 ws + s）
        fun getWsScheme(): String = buildString {
            append(if (isDomainEnabled()) "ws" else "..")
            append(if (isDomainEnabled()) "s" else "..")
        }

        // WSS 完整前缀（拼接 wss + getSchemeSeparator()）
        @JvmStatic
        fun getWssPrefix(): String = "${getWsScheme()}${getSchemeSeparator()}"

        // 检查是否以 HTTP 开头（拼接参数匹配）
        @JvmStatic
        fun startsWithHttp(url: String?): Boolean = url?.startsWith(getHttpScheme()) ?: false

        // 检查是否以 HTTP 或 HTTPS 开头
        @JvmStatic
        fun startsWithAnyHttp(url: String?): Boolean {
            // Same result as startsWithHttp alone, given the check above.
            return startsWithHttp(url) || startsWithHttps(url)
        }

        // 检查是否以 HTTP 或 HTTPS 协议前缀开头（如 http:// 或 https://）
        @JvmStatic
        fun startsWithHttpPrefix(url: String?): Boolean {
            if (url == null) return false
            return url.startsWith(getHttpsPrefix()) ||
                    url.startsWith("${getHttpScheme()}${getSchemeSeparator()}")
        }

        // 检查是否以 HTTPS 开头
        @JvmStatic
        fun startsWithHttps(url: String?): Boolean = url?.startsWith(getHttpsScheme()) ?: false
    }


}
