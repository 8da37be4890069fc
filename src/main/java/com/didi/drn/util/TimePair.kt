package com.didi.drn.util

/**
 * Pair with reassignable fields; data class equality and hashing use both values.
 */
data class TimePair<T, U>(var first: T, var second: U)
