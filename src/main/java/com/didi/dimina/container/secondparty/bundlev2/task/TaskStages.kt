/*
 * Each extension wraps an upstream Flow<InterceptorConfig> in a stage object built from that flow,
 * the scheduler and the instance, and returns it as the next flow. Calling them in number order,
 * each on the previous result, builds the chain listed below, with stage 2 receiving what
 * PreInterceptorV2 emitted.
 */
package com.didi.dimina.container.secondparty.bundlev2.task

import com.didi.dimina.container.DMMina
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig
import kotlinx.coroutines.flow.Flow

/*
 * The stages of TaskScheduler's install flow after PreInterceptorV2, in order: asset id check,
 * asset unzip, file check, local callback, remote pre, remote config, download, remote unzip,
 * remote callback, old version cleanup, sub package download, sub package unzip, sub package
 * callback.
 */

fun Flow<InterceptorConfig>.interceptStage2(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageMap2(this, scheduler, mina)

/**
 * Takes the stage 2 flow as input; every stage builds on the flow handed in, so calling them out
 * of number order reorders the pipeline.
 */
fun Flow<InterceptorConfig>.interceptStage3(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageMap3(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage4(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    FileVerifyMappedFlow(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage5(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LocalCbMappedFlow(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage6(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    RemotePreMappedFlow(this, scheduler, mina)

/**
 * In the listed order, stages 7 to 9 are remote config, download and remote unzip. They keep this
 * order because the download reads httpDmConfigBean set by the config step, and the unzip reads
 * downloadedFiles filled by the download.
 */
fun Flow<InterceptorConfig>.interceptStage7(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageInlinedMap7(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage8(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageInlinedMap8(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage9(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageInlinedMap9(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage10(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageRemoteCbMap(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage11(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageCollectionMap(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage12(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageSubPreDownloadMap(this, scheduler, mina)

fun Flow<InterceptorConfig>.interceptStage13(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageSubPreUnzipMap(this, scheduler, mina)

/**
 * Last stage; the flow it returns is the end of the install chain.
 */
fun Flow<InterceptorConfig>.interceptStage14(scheduler: TaskScheduler, mina: DMMina, logTag: String): Flow<InterceptorConfig> =
    LoadPackageMap14(this, scheduler, mina)
