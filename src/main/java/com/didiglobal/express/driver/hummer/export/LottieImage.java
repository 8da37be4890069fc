/*
 * Wraps a Lottie animation view as a Hummer component. setSrc or setSrcJson pick the animation
 * from assets under lottie/<name>/ and set it to repeat without end. setLoop, playAnimation,
 * cancelAnimation and the frame range all act on the same view. setOnCompletionCallback reports
 * the end of the animation back to JavaScript once per registration.
 */
package com.didiglobal.express.driver.hummer.export;

import android.animation.Animator;
import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.ui.support.LottieAnimatorListenerAdapter;

@Component("LottieImage")
public class LottieImage extends HMBase<LottieAnimationView> {

    /**
     * Holds the last name given to setSrc or setSrcJson. The shown code only writes it.
     */
    @JsProperty("src")
    private String src;

    public LottieImage(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    public LottieAnimationView createViewInstance(Context context) {
        return new LottieAnimationView(context);
    }

    public void setSrc(String src) {
        this.src = src;
        // Example: src "loading" reads images from lottie/loading/images and the animation from
        // lottie/loading/data.json.
        getView().setImageAssetsFolder("lottie/" + src + "/images");
        getView().setAnimation("lottie/" + src + "/data.json");
        // Repeat is reset to infinite on each source change, so setLoop must be called after the
        // source is set for its choice to hold.
        getView().setRepeatCount(LottieDrawable.INFINITE);
    }

    @JsMethod("setSrcJson")
    public void setSrcJson(String fileName,String dataJsonFileName) {
        this.src = fileName;
        getView().setImageAssetsFolder("lottie/" + fileName + "/images");
        // Unlike setSrc, the caller supplies the JSON file name: ("loading", "anim.json") reads
        // lottie/loading/anim.json.
        getView().setAnimation("lottie/" + fileName + "/" + dataJsonFileName);
        getView().setRepeatCount(LottieDrawable.INFINITE);
    }

    @JsMethod("setLoop")
    public void setLoop(boolean withLoop) {
        getView().loop(withLoop);
    }

    @JsMethod("playAnimation")
    public void playAnimation() {
        getView().playAnimation();
    }

    @JsMethod("cancelAnimation")
    public void cancelAnimation() {
        getView().cancelAnimation();
    }

    @JsMethod("setMinAndMaxFrame")
    public void setMinFrame(int min, int max) {
        getView().setMinAndMaxFrame(min,max);
    }

    @JsMethod("setOnCompletionCallback")
    public void setOnCompletionCallback(final JSCallback callback) {
        // callback must not be null. It is called when the animation ends, and the view's animator
        // listeners are removed afterwards.
        getView().addAnimatorListener(new LottieAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                callback.call();
                // Removing every listener here also drops any other listeners added to this view,
                // not only this one.
                getView().removeAllAnimatorListeners();
            }
        });
    }
}
