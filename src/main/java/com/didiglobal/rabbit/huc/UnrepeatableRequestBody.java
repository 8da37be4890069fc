package com.didiglobal.rabbit.huc;

/**
 * Marks a request body that can be written only once (it streams what the caller writes), so the
 * request cannot be sent again on a retry or redirect.
 */
interface UnrepeatableRequestBody {
}
