/*
 * Defines a React Native view manager that shows Lottie animations from the app's assets. The src
 * and json props are saved as tags on the view, and an animation is loaded only when, together,
 * they name an asset that exists at lottie/<src>/<json>. Commands such as play, stop and
 * setMinAndMaxFrame reach the view through the generated delegate. When an animation finishes, an
 * onComplete event is sent to JS.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent

import android.animation.Animator
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.ui.support.LottieAnimatorListenerAdapter
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.facebook.react.viewmanagers.LottieImageManagerDelegate
import com.facebook.react.viewmanagers.LottieImageManagerInterface
import java.io.IOException

/**
 * Minimal LottieImage RN component for new architecture.
 */
@ReactModule(name = LottieImageManager.NAME)
class LottieImageManager : SimpleViewManager<LottieAnimationView>(),
    LottieImageManagerInterface<LottieAnimationView> {

    companion object {
        const val NAME = "LottieImage"
        /**
         * Used when the json prop is null or blank.
         */
        private const val DEFAULT_JSON = "data.json"
    }

    private val delegate = LottieImageManagerDelegate<LottieAnimationView, LottieImageManager>(this)

    /**
     * Opens the asset and closes it right away; any IO or runtime error counts as the asset not
     * being there.
     */
    private fun assetExists(view: LottieAnimationView, path: String): Boolean {
        return try {
            view.context.assets.open(path).use { return true }
        } catch (e: IOException) {
            return false
        } catch (e: RuntimeException) {
            return false
        }
    }

    /**
     * For example, "run" becomes "run.json", "run.json" stays the same, and null or "  " becomes
     * "data.json".
     */
    private fun normalizeJsonName(json: String?): String {
        if (json.isNullOrBlank()) return DEFAULT_JSON
        return if (json.endsWith(".json")) json else "$json.json"
    }

    /**
     * Both setSrc and setJson call this, so the animation loads whichever prop arrives second.
     * With src "car" and json "run", it loads lottie/car/run.json and takes images from
     * lottie/car/images. If the asset is missing, the view keeps whatever animation it already
     * had.
     */
    private fun updateAnimationIfReady(view: LottieAnimationView) {
        val src = (view.getTag(R.id.lottie_src_tag) as? String).orEmpty()
        if (src.isEmpty()) return

        val json = normalizeJsonName(view.getTag(R.id.lottie_json_tag) as? String)
        val animationPath = "lottie/$src/$json"
        if (!assetExists(view, animationPath)) return

        view.imageAssetsFolder = "lottie/$src/images"
        view.setAnimation(animationPath)
    }

    /**
     * Maps each command name to the numeric id the framework uses to call it.
     */
    override fun getCommandsMap(): Map<String, Int> {
        return HashMap<String, Int>().apply {
            put("setSrcJson", 0)
            put("play", 1)
            put("setMinAndMaxFrame", 2)
            put("stop", 3)
        }
    }

    override fun getName(): String {
        return NAME
    }

    public override fun createViewInstance(reactContext: ThemedReactContext): LottieAnimationView {
        val lottieAnimationView = LottieAnimationView(reactContext)
        // A repeat count of 0 plays the animation once.
        lottieAnimationView.repeatCount = 0
        // A do-nothing failure listener replaces Lottie's default one, so load failures are
        // silently ignored.
        lottieAnimationView.setFailureListener {}
        lottieAnimationView.addAnimatorListener(object : LottieAnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator?) {
                super.onAnimationEnd(animator)
                // The event goes out only if a dispatcher is found for the view's tag; otherwise
                // it is dropped.
                val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
                val eventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(
                    reactContext,
                    lottieAnimationView.id
                )
                eventDispatcher?.dispatchEvent(AnimationEndEvent(surfaceId, lottieAnimationView.id))
            }
        })
        return lottieAnimationView
    }

    public override fun getDelegate(): LottieImageManagerDelegate<LottieAnimationView, LottieImageManager> {
        return delegate
    }

    /**
     * Resets repeatCount to 0, which clears any loop setting applied earlier.
     */
    override fun setJson(view: LottieAnimationView?, json: String?) {
        val normalized = normalizeJsonName(json)
        view?.apply {
            setTag(R.id.lottie_json_tag, normalized)
            repeatCount = 0
            updateAnimationIfReady(this)
        }
    }

    override fun setLoop(view: LottieAnimationView?, loop: Boolean) {
        // Sets repeatCount to LottieDrawable.INFINITE when looping and to 0 otherwise.
        view?.repeatCount = LottieDrawable.INFINITE.takeIf { loop } ?: 0
    }

    override fun setMinAndMaxFrame(view: LottieAnimationView?, minFrame: Int, maxFrame: Int) {
        view?.setMinAndMaxFrame(minFrame, maxFrame)
    }

    override fun setSrc(view: LottieAnimationView?, src: String?) {
        // A null src becomes an empty string, which makes updateAnimationIfReady skip loading.
        val safeSrc = src.orEmpty()
        view?.apply {
            setTag(R.id.lottie_src_tag, safeSrc)
            repeatCount = 0
            updateAnimationIfReady(this)
        }
    }

    override fun stop(view: LottieAnimationView?) {
        view?.cancelAnimation()
    }

    override fun play(view: LottieAnimationView?) {
        view?.playAnimation()
    }

    /**
     * Reported to JS as onComplete, carrying only the surface id and the view id.
     */
    class AnimationEndEvent(surfaceId: Int, viewId: Int) :
        Event<AnimationEndEvent>(surfaceId, viewId) {
        override fun getEventName(): String {
            return "onComplete"
        }
    }
}
