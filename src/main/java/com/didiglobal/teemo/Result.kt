/*
 * Pairs a network Type with an integer code for its source environment.
 */
package com.didiglobal.teemo

class Result(
    val type: Type,
    /**
     * 来源网络环境字段
     */
    val from: Int
) {
}
