/*
 * Immutable generic wrapper that carries one typed argument value as a response.
 */
package com.didi.drn.util.interceptor

data class Response<T>(val args:T)
