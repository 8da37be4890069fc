/*
 * Immutable generic wrapper that carries one typed argument value as a request.
 */
package com.didi.drn.util.interceptor

data class Request<T>(val args:T)
