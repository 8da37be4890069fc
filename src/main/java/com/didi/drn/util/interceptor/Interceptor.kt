package com.didi.drn.util.interceptor

/**
 * One link of a chain of responsibility over requests of type T answering R: it handles the
 * request itself or hands it on with chain.proceed.
 */
interface Interceptor<R, T> {
    fun intercept(chain: Chain<R, T>): Response<R>

    interface Chain<R, T> {
        fun request(): Request<T>

        fun proceed(request: Request<T>): Response<R>
    }
}
