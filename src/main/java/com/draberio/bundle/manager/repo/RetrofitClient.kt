/*
 * Builds the Retrofit clients for the bundle API, using Gson for bodies and adding the access-key
 * header to every request. One service is created once and cached. Further services can be built
 * for any base URL. Both paths wrap the OkHttp client with Rabbit only when no custom base URL is
 * set.
 */
package com.draberio.bundle.manager.repo

import androidx.annotation.VisibleForTesting
import com.didiglobal.rabbit.Rabbit
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.env.EnvManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * Must be set before the first getBundleService call, because the cached service reads it only
     * once.
     */
    internal var customBaseUrl: String? = null
    /**
     * Built lazily on first access, so the base URL and the choice of OkHttp client are fixed at
     * that moment.
     */
    private val bundleService: BundleApi by lazy {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val newReq = chain.request().newBuilder()
                .header("drn-access-key-id", "${DRNBundleManager.commonParams.accessKeyId}")
                .build()
            chain.proceed(newReq)
        }.build()
        Retrofit.Builder().baseUrl(customBaseUrl ?: EnvManager.getHostUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                if (customBaseUrl.isNullOrEmpty()) Rabbit.instance.wrapClientNoLoader(
                    client
                )
                else client
            )
            .build().create(BundleApi::class.java)
    }

    internal fun getBundleService(): BundleApi {
        return bundleService
    }

    /**
     * 按传入的baseUrl创建一个临时的BundleApi
     */
    internal fun createBundleApi(baseUrl: String): BundleApi {
        // Each call builds a new OkHttpClient and service, so callers should hold on to the result
        // instead of calling this per request.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val newReq =
                chain.request().newBuilder().header("drn-access-key-id", "${DRNBundleManager.commonParams.accessKeyId}").build()
            chain.proceed(newReq)
        }.build()
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
            .client(
                if (customBaseUrl.isNullOrEmpty()) Rabbit.instance.wrapClientNoLoader(
                    client
                )
                else client
            )
            .build().create(BundleApi::class.java)
    }

    @VisibleForTesting
    @JvmStatic
    fun clearForTesting() {

    }
}
