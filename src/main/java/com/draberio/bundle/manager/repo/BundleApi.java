/*
 * Declares the HTTP endpoints of the bundle service as a Retrofit interface. Every method is a
 * JSON POST whose body is the given request model. Each method takes a Continuation last and
 * returns Object, the Java shape of a Kotlin suspend function, so callers await the decoded
 * DRNResponse wrapper. The endpoints share no state and need no call order.
 */
package com.draberio.bundle.manager.repo;

import com.draberio.bundle.manager.model.BaseRequest;
import com.draberio.bundle.manager.model.BatchBundle;
import com.draberio.bundle.manager.model.BundleRequest;
import com.draberio.bundle.manager.model.GlobalConfig;
import com.draberio.bundle.manager.model.LocalServerBundle;
import com.draberio.bundle.manager.model.LocalServerRequest;
import com.draberio.bundle.manager.model.LockBundleRequest;
import com.draberio.bundle.manager.model.PreDownloadRequest;
import com.draberio.bundle.manager.model.PreDownloadResponse;
import com.draberio.bundle.manager.model.SingleBundle;
import com.draberio.bundle.manager.model.SingleBundleRequest;
import com.draberio.bundle.manager.model.SubPackageRequest;
import com.draberio.bundle.manager.model.SubPackageResponse;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BundleApi {

    /**
     * Shares its request and response types with querySingleBundle, so only the path tells the two
     * queries apart.
     */
    @POST("/bundle/api/pre/query")
    @Headers("Content-Type: application/json")
    @Nullable
    Object queryPreBundle(@Body @NotNull SingleBundleRequest request,
                          @NotNull Continuation<? super DRNResponse<SingleBundle>> completion);

    @POST("/bundle/api/single/query")
    @Headers("Content-Type: application/json")
    @Nullable
    Object querySingleBundle(@Body @NotNull SingleBundleRequest request,
                             @NotNull Continuation<? super DRNResponse<SingleBundle>> completion);

    /**
     * Takes the multi-bundle BundleRequest and yields one BatchBundle wrapper rather than a list
     * of SingleBundle results.
     */
    @POST("/bundle/api/batch/query")
    @Headers("Content-Type: application/json")
    @Nullable
    Object queryBatchBundles(@Body @NotNull BundleRequest request,
                             @NotNull Continuation<? super DRNResponse<BatchBundle>> completion);

    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path, while
     * the other paths, which start with "/", resolve from the host root.
     */
    @POST("bundle/api/get/config")
    @Headers("Content-Type: application/json")
    @Nullable
    Object getGlobalConfig(@Body @NotNull BaseRequest request,
                           @NotNull Continuation<? super DRNResponse<GlobalConfig>> completion);

    @POST("/bundle/api/recommend/download")
    @Headers("Content-Type: application/json")
    @Nullable
    Object queryPreDownloadRecommend(@Body @NotNull PreDownloadRequest request,
                                     @NotNull Continuation<? super DRNResponse<PreDownloadResponse>> completion);

    /**
     * Returns the same SingleBundle shape as the query endpoints, so a locked bundle can be
     * handled like a queried one.
     */
    @POST("/bundle/api/getLockBundle")
    @Headers("Content-Type: application/json")
    @Nullable
    Object getLockBundle(@Body @NotNull LockBundleRequest request,
                         @NotNull Continuation<? super DRNResponse<SingleBundle>> completion);

    /**
     * The only path outside the /bundle/api prefix.
     */
    @POST("/bundle/info")
    @Headers("Content-Type: application/json")
    @Nullable
    Object getLocalServerBundle(@Body @NotNull LocalServerRequest request,
                                @NotNull Continuation<? super DRNResponse<LocalServerBundle>> completion);

    /**
     * 获取子包信息
     */
    @POST("/bundle/api/get/subPackages")
    @Headers("Content-Type: application/json")
    @Nullable
    Object getSubPackages(@Body @NotNull SubPackageRequest request,
                          @NotNull Continuation<? super DRNResponse<SubPackageResponse>> completion);

}
