/*
 * Describes a bundle by its biz, base and common versions, its name and its key type, and equal
 * keys mark an instance that can be reused. Equality and hashing ignore buildVersion and
 * bundleMeta, so keys that differ only in those two fields count as the same key.
 */
package com.didi.drn.datamodel

import com.draberio.bundle.manager.model.DrnBundleMeta

/**
 * bundle key 用来标识唯一的bundle路径，用于标识唯一的实例，相同的key可以复用实例，反之则需要重新创建。
 */
data class BundleKey(@get:JvmName("bizVersion") val bizVersion: String,
                     @get:JvmName("baseVersion") val baseVersion: String,
                     @get:JvmName("bundleName") val bundleName: String,
                     @get:JvmName("buildVersion") val buildVersion: Long,
                     @get:JvmName("commonVersion") val commonVersion: String = "",
                     @get:JvmName("bundleMetaInfo") val bundleMeta: DrnBundleMeta?,
                     @get:JvmName("keyType") var keyType: String = "") : Comparable<BundleKey> {

    /**
     * 是否是preload的bundle
     */
    fun isPreload(): Boolean {
        // A key counts as preload if its name has the PRELOAD_ prefix or its keyType is
        // "preload_biz"; either condition alone is enough.
        return bundleName.startsWith("PRELOAD_")
                || keyType == "preload_biz"
    }

    /**
     * 是否是1.0的复用key
     */
    fun isReuse(): Boolean {

        // Only the keyType values "reuse" and "new_router" mark a reuse key; an empty keyType, the
        // default, never does.
        return keyType == "reuse" //1.0的复用key
                || keyType == "new_router" //新路由也是复用
    }

    override fun compareTo(other: BundleKey): Int {
        //todo 不支持比较 需要实现排序时，需要实现比较逻辑
        return -1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BundleKey) return false
        // Keys with buildVersion 1 and 2 but the same other fields are equal here, so they share
        // an instance.
        return bizVersion == other.bizVersion &&
                baseVersion == other.baseVersion &&
                bundleName == other.bundleName &&
                commonVersion == other.commonVersion &&
                keyType == other.keyType
    }

    /**
     * This uses the same five fields as equals, so equal keys get equal hashes. keyType is a var,
     * so changing it while the key sits in a hash map or set moves its hash.
     */
    override fun hashCode(): Int {
        var result = bizVersion.hashCode()
        result = 31 * result + baseVersion.hashCode()
        result = 31 * result + bundleName.hashCode()
        result = 31 * result + commonVersion.hashCode()
        result = 31 * result + keyType.hashCode()
        return result
    }

    override fun toString(): String {
        // bundleMeta is left out of this text.
        return "BundleKey(commonVersion='$commonVersion', buildVersion=$buildVersion, bundleName='$bundleName', baseVersion='$baseVersion', bizVersion='$bizVersion', keyType='$keyType')"
    }

}
