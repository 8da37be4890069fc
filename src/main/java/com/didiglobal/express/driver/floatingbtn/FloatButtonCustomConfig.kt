/*
 * Holds the configured look of a floating ball and its label, converted to and from JSON through
 * GsonConverter's shared Gson. equals and hashCode use all fields except displayShowTimes. clone
 * first tries a shallow copy, then a JSON round trip, then a manual field copy.
 */
package com.didiglobal.express.driver.floatingbtn

import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import java.io.Serializable
import java.util.Objects

@Keep
class FloatButtonCustomConfig : Serializable, Cloneable {

    @JvmField
    public var ballColor: String? = null

    @JvmField
    public var ballShowTimes: Int = 0

    @JvmField
    public var ballStyle: Int = 0

    @JvmField
    public var ballTitle: String? = null

    @JvmField
    public var ballTitleColor: String? = null

    @JvmField
    public var labelColor: String? = null

    @JvmField
    public var labelTitle: String? = null

    @JvmField
    public var labelTitleColor: String? = null

    @JvmField
    public var switchStatus: String? = null

    @JvmField
    public var ballSubtitle: String? = null

    @JvmField
    public var ballUrl: String? = null

    /**
     * Marked transient, so Java serialization skips it, and left out of equals, hashCode and the
     * manual copy in clone.
     */
    @Transient
    @JvmField
    public var displayShowTimes: Int = 0

    @JvmField
    public var showCountDownTimes: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other !is FloatButtonCustomConfig) return false
        // String fields compare by content; any single difference makes the result false.
        return !((ballShowTimes != other.ballShowTimes
                || ballStyle != other.ballStyle
                || ballColor != other.ballColor
                || ballTitle != other.ballTitle
                || ballTitleColor != other.ballTitleColor
                || labelColor != other.labelColor
                || labelTitle != other.labelTitle
                || labelTitleColor != other.labelTitleColor
                || ballSubtitle != other.ballSubtitle
                || switchStatus != other.switchStatus
                || ballUrl != other.ballUrl
                || showCountDownTimes != other.showCountDownTimes))
    }

    /**
     * Uses the same twelve fields as equals, so equal configs get equal hashes.
     */
    override fun hashCode(): Int = Objects.hash(
        ballColor,
        ballShowTimes,
        ballStyle,
        ballTitle,
        ballUrl,
        ballTitleColor,
        labelColor,
        labelTitle,
        labelTitleColor,
        switchStatus,
        ballSubtitle,
        showCountDownTimes
    )

    fun toJson(): String {
        return GsonConverter.getGson().toJson(this, FloatButtonCustomConfig::class.java)
    }

    override fun toString(): String {
        // Logging a config writes its whole JSON form.
        return toJson()
    }
    public override fun clone(): FloatButtonCustomConfig {
        var instance: FloatButtonCustomConfig? = null
        try {
            // Object.clone copies every field, displayShowTimes included; because the class
            // implements Cloneable, the fallbacks run only if this throws.
            instance = super.clone() as FloatButtonCustomConfig
        } catch (e: CloneNotSupportedException) {
            // fromJson returns null on failure, which hands control to the manual copy below.
            instance = fromJson(toJson())
        }
        if (instance == null) {
            // The manual copy leaves displayShowTimes at 0.
            instance = FloatButtonCustomConfig()
            instance.ballColor = ballColor
            instance.ballShowTimes = ballShowTimes
            instance.ballStyle = ballStyle
            instance.ballTitle = ballTitle
            instance.ballTitleColor = ballTitleColor
            instance.labelColor = labelColor
            instance.labelTitle = labelTitle
            instance.labelTitleColor = labelTitleColor
            instance.switchStatus = switchStatus
            instance.ballSubtitle = ballSubtitle
            instance.ballUrl = ballUrl
            instance.showCountDownTimes = showCountDownTimes
        }
        return instance
    }

    companion object {
        private const val TAG = "FloatButtonCustomConfig"
        private const val serialVersionUID = 7066523420621688672L

        /**
         * Known ballStyle values; the field's default of 0 matches none of them.
         */
        const val STYLE_TWO_LINES = 2
        const val STYLE_ON_RED_PACKET = 3
        const val STYLE_ON_TIME = 4

        @JvmStatic
        fun fromJson(json: String?): FloatButtonCustomConfig? {
            // Null or empty input returns null without calling Gson.
            if (TextUtils.isEmpty(json)) return null
            return try {
                GsonConverter.getGson().fromJson(json, FloatButtonCustomConfig::class.java)
            } catch (e: Exception) {
                // Any parse exception is logged with its stack trace and becomes null, so callers
                // must handle null.
                LogService.getInstance().warnWithTag(
                    TAG,
                    "fromJson error:${Log.getStackTraceString(e)}"
                )
                null
            }
        }
    }
}
