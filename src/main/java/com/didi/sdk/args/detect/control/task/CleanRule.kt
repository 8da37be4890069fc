/*
 * Holds one cleanup rule's settings; maxSize and type default to zero when not passed.
 */
package com.didi.sdk.args.detect.control.task

data class CleanRule(
    override val path: String,
    override val rootType: String,
    override val toggle: Boolean,
    override val maxSize: Long = 0,
    override val type: Int = 0,
) : ICleanRule
