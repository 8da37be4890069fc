/*
 * Lets JavaScript drive FreightRecordManager's audio recording. setup hands the manager a user
 * configuration built from the supplied map, and sliceAudioFile, start and stop map one to one
 * onto prepareRecord, startRecord and stopRecord. The configuration object captures the values
 * read once in setup, so changed values need another setup call.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.audiorecord.FreightRecordManager
import com.didiglobal.express.driver.audiorecord.recordbase.RecordConfig
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeRecorderServiceSpec
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeRecorderService(context: ReactApplicationContext?) :NativeRecorderServiceSpec(context) {
    companion object{
        const val NAME = "NativeRecorderService"
    }
    override fun setup(config: ReadableMap?) {
        config?.let {
            // A null value becomes an empty string, so the getters below return non-null strings.
            val token = config.getString("token") ?: ""
            val userId = config.getString("userId") ?: ""
            val tel = config.getString("tel") ?: ""
            val oid = config.getString("oid") ?: ""
            FreightRecordManager.getInstance().initWithUserConfig(object : RecordConfig.IUserConfig {
                override fun getToken(): String {
                    return token
                }

                override fun getUserId(): String {
                    return userId
                }

                override fun getUserPhone(): String {
                    return tel;
                }

                override fun getOrderIds(): String {
                    return oid
                }

                // Parses the first comma-separated entry of oid, or oid itself when there is no
                // comma, as a Long. For example, "12,34" gives 12. A parse failure, such as an
                // empty oid, logs a warning and returns 0.
                override fun getUserIdLong(): Long {
                    var result: Long;
                    try {
                        result = if (oid.contains(",")) {
                            val orders = oid.split(",")
                            orders[0].toLong()
                        } else {
                            oid.toLong()
                        }
                    } catch (e: Exception) {
                        LogService.getInstance().warn("exception ${e.stackTraceToString()}")
                        result = 0
                    }
                    return result;
                }

            })
        }


    }




    override fun sliceAudioFile() {
        FreightRecordManager.getInstance()
            .prepareRecord()
    }

    override fun start() {
        FreightRecordManager.getInstance()
            .startRecord()
    }

    override fun stop() {
        FreightRecordManager.getInstance()
            .stopRecord()
    }

}
