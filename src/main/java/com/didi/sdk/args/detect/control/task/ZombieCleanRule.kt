/*
 * Carries one cleanup rule: a file-name pattern and an age in days, plus the ICleanRule fields.
 */
package com.didi.sdk.args.detect.control.task

data class ZombieCleanRule(
    val match: String = "",
    val expireDay: Int = 0,
    override val path: String,
    override val rootType: String,
    override val toggle: Boolean,
    override val maxSize: Long = 0,
    override val type: Int = 0
) : ICleanRule
