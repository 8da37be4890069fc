/*
 * Declares one top-level string constant, reached from Java as PageRecorderKt's static field.
 */
@file:JvmName("PageRecorderKt")

package com.didiglobal.express.driver.utils

/**
 * Being const, the value is copied into callers when they compile.
 */
const val debugJsBundleUrlPrefix = "assert://JsBundles/debug/"
