package com.sylatix.gateway.android.sdk

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST

/** Hands the card issuer's challenge result (3-D Secure) back to the gateway, at the region's base URL. */
interface ChallengeCompleteService {

    @POST(".")
    suspend fun completeChallenge(@Body challengeData: String): ResponseBody
}
