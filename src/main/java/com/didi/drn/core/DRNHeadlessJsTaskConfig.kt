package com.didi.drn.core

/**
 * A headless JS task is configured like a page: bundle, module, urls and initial properties.
 */
typealias DRNHeadlessJsTaskConfig = DRNInstanceConfig
