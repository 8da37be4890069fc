/*
 * Builds a new Retrofit for a region's base URL with a Gson converter on each call and creates the
 * requested service from it; nothing is cached between calls.
 */
package com.sylatix.gateway.android.sdk

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Makes the REST services of a region. */
object ServiceProvider {

    /**
     * Retrofit rejects a base URL that does not end with "/", which relative paths such as "."
     * rely on.
     */
    private fun retrofit(region: GatewayRegion): Retrofit = Retrofit.Builder()
        .baseUrl(region.baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun provideGatewayService(region: GatewayRegion): GatewayService =
        retrofit(region).create(GatewayService::class.java)

    fun provideChallengeCompleteService(region: GatewayRegion): ChallengeCompleteService =
        retrofit(region).create(ChallengeCompleteService::class.java)
}
