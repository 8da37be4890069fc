package com.didi.sdk.args.detect.control.task

/**
 * The fields every cleaning rule carries: a path under the root named by rootType ("0" internal,
 * "1" external, "2" both), an on/off toggle, a size limit and a rule type.
 */
interface ICleanRule {
    val path: String
    val rootType: String
    val toggle: Boolean
    val maxSize: Long
    val type: Int
}
