/*
 * Answers the JS image loader's size, prefetch and cache queries with Glide. getSize and
 * getSizeWithHeaders share loadSize, which builds a Glide model and loads a bitmap on the UI
 * thread to read its size. The model is a GlideUrl with headers for http and https URIs, and the
 * plain string otherwise. Prefetches are submitted to Glide and tracked in prefetches by request
 * id, so abortRequest and invalidate can cancel them. They are awaited on the single worker
 * thread, which queryCache also uses to probe the disk cache one URI at a time. After invalidate,
 * the worker rejects new tasks.
 */
package com.didi.drn.turbo.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.fbreact.specs.NativeImageLoaderAndroidSpec
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Image.getSize / prefetch / queryCache for DRN pages ("ImageLoader"), answered through Glide, the
 * loader that DRN's image view uses.
 */
@ReactModule(name = ImageLoaderModule.NAME)
class ImageLoaderModule(reactContext: ReactApplicationContext) : NativeImageLoaderAndroidSpec(reactContext) {

    /**
     * Maps a request id to its pending download. An entry is added when the download is submitted
     * and removed when the worker's wait ends, or by abortRequest or invalidate. A present entry
     * therefore means the prefetch may still be running.
     */
    private val prefetches = ConcurrentHashMap<Int, FutureTarget<*>>()
    /**
     * One daemon thread runs every blocking get(), so a slow prefetch delays the prefetches and
     * cache queries queued behind it. Being a daemon, it doesn't keep the process alive.
     */
    private val worker = Executors.newSingleThreadExecutor { r -> Thread(r, "drn-image-loader").apply { isDaemon = true } }

    override fun getName(): String = NAME

    override fun getSize(uriString: String?, promise: Promise) {
        loadSize(uriString, null, promise)
    }

    override fun getSizeWithHeaders(uriString: String?, headers: ReadableMap?, promise: Promise) {
        loadSize(uriString, headers, promise)
    }

    override fun prefetchImage(uriString: String?, requestIdAsDouble: Double, promise: Promise) {
        // JS sends the id as a double, and toInt truncates it, e.g. 7.0 becomes 7. abortRequest
        // converts the same way, so the keys match.
        val requestId = requestIdAsDouble.toInt()
        if (uriString.isNullOrEmpty()) {
            promise.reject(ERROR_INVALID_URI, "Cannot prefetch an image for an empty URI")
            return
        }
        // downloadOnly fetches into the cache without decoding. submit starts the load at once, so
        // the stored target can cancel it.
        val target = Glide.with(reactApplicationContext).downloadOnly().load(uriString).submit()
        // Stored before the worker task runs, so an abortRequest that arrives while the task is
        // still queued finds the target.
        prefetches[requestId] = target
        worker.execute {
            try {
                // Blocks the worker until the download ends. A cancelled target throws here, so an
                // aborted prefetch rejects with E_PREFETCH_FAILURE.
                target.get()
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject(ERROR_PREFETCH_FAILURE, e)
            } finally {
                prefetches.remove(requestId)
            }
        }
    }

    override fun abortRequest(requestId: Double) {
        // Removing first makes the worker's later remove do nothing. An unknown id is ignored.
        prefetches.remove(requestId.toInt())?.cancel(true)
    }

    /** Answers {uri: "disk"} for each URI that Glide's disk cache holds. */
    override fun queryCache(uris: ReadableArray?, promise: Promise) {
        // Copies the strings on the calling thread and drops null entries. A null array gives an
        // empty list, which resolves to an empty map.
        val list = (0 until (uris?.size() ?: 0)).mapNotNull { uris?.getString(it) }
        worker.execute {
            val result = Arguments.createMap()
            for (uri in list) {
                try {
                    // onlyRetrieveFromCache makes Glide fail instead of using the network, so
                    // get() returns only for cached URIs.
                    Glide.with(reactApplicationContext).downloadOnly()
                        .apply(RequestOptions().onlyRetrieveFromCache(true))
                        .load(uri).submit().get()
                    result.putString(uri, "disk")
                } catch (e: Exception) {
                    // not cached
                }
            }
            // Only URIs found in the cache appear as keys; uncached URIs are simply absent.
            promise.resolve(result)
        }
    }

    override fun invalidate() {
        // Cancelling makes any waiting get() throw, so that prefetch's promise rejects.
        // shutdownNow then interrupts the worker and drops its queued tasks.
        prefetches.values.forEach { it.cancel(true) }
        prefetches.clear()
        worker.shutdownNow()
        super.invalidate()
    }

    private fun loadSize(uriString: String?, headers: ReadableMap?, promise: Promise) {
        if (uriString.isNullOrEmpty()) {
            promise.reject(ERROR_INVALID_URI, "Cannot get the size of an image for an empty URI")
            return
        }
        // Headers apply only to http and https URIs. For any other scheme, or when headers is
        // null, the plain string is the model, so e.g. a file URI ignores headers.
        val model: Any = if (headers != null && isNetwork(uriString)) {
            val builder = LazyHeaders.Builder()
            val it = headers.keySetIterator()
            while (it.hasNextKey()) {
                val key = it.nextKey()
                // Header values that don't read as strings come back null and are left out.
                headers.getString(key)?.let { v -> builder.addHeader(key, v) }
            }
            GlideUrl(uriString, builder.build())
        } else {
            uriString
        }
        // Glide's into() must run on the main thread, so the request is posted there. The promise
        // is settled from the target's callbacks.
        UiThreadUtil.runOnUiThread {
            // A CustomTarget with no size requests the original size, so the reported width and
            // height are those of the full decoded bitmap.
            Glide.with(reactApplicationContext).asBitmap().load(model).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val size = Arguments.createMap()
                    size.putInt("width", resource.width)
                    size.putInt("height", resource.height)
                    promise.resolve(size)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    promise.reject(ERROR_GET_SIZE_FAILURE, "Failed to get size for image: $uriString")
                }

                // Nothing to release, since the bitmap isn't kept after its size is read.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }
    }

    /**
     * The comparison is case-sensitive. A scheme-less string has a null scheme, so it doesn't
     * count as network.
     */
    private fun isNetwork(uri: String): Boolean = Uri.parse(uri).scheme.let { it == "http" || it == "https" }

    companion object {
        const val NAME = "ImageLoader"
        private const val ERROR_INVALID_URI = "E_INVALID_URI"
        private const val ERROR_PREFETCH_FAILURE = "E_PREFETCH_FAILURE"
        private const val ERROR_GET_SIZE_FAILURE = "E_GET_SIZE_FAILURE"
    }
}
