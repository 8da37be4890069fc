package com.draberio.bundle.manager.core.loader.model

/**
 * What a bundle loader is asked to load; each loader takes the one kind of params it handles.
 */
interface BundleLoadParams
