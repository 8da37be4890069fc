/*
 * Exposes a SlideButton as a script component named SliderButton and keeps its own reference to
 * the view created in createViewInstance. Every script method first calls checkNonNull, which logs
 * the calling method's name and returns early if that view does not exist yet. Otherwise the
 * method forwards to the matching SlideButton setter. Color strings pass through getColorByStr.
 * The two listener methods wrap script callbacks as Java listeners so that unlock and touch events
 * reach script.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.utility.YogaAttrUtils;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.widget.slidebar.view.SlideButton;

@Component("SliderButton")
public class HMSlideButton extends HMBase<SlideButton> {
    private static final String TAG = "ExpressDriver_SliderButton";
    /**
     * Assigned only in createViewInstance and null before that, which is the case checkNonNull
     * guards against.
     */
    private SlideButton mSlideButton;

    public HMSlideButton(HummerContext hummerContext, JSValue jsValue, String s) {
        super(hummerContext, jsValue, s);
    }

    /**
     * Returns true when the view exists. On false it logs callFrom, for example "reset :slide
     * button is null", and the caller returns without doing anything.
     */
    private boolean checkNonNull(String callFrom) {
        if (null == mSlideButton) {
            LogService.getInstance().errorWithTag(TAG, callFrom + " :slide button is null");
            return false;
        }
        return true;
    }

    private int getColorByStr(String colorStr) {
        // A null or empty color string maps to 0, the fully transparent int color, without any
        // parsing.
        if (TextUtils.isEmpty(colorStr)) {
            return 0;
        }
        return YogaAttrUtils.h(colorStr);
    }

    @JsMethod("addChangeListener")
    public void addChangeListener(final JSCallback jsCallback) {
        if (!checkNonNull("addChangeListener")) {
            return;
        }
        // The null check runs when the event fires, so registering a null callback is accepted and
        // an unlock then does nothing.
        mSlideButton.setOnUnlockListener(() -> {
            if (null != jsCallback) {
                jsCallback.call();
            }
        });
    }


    @JsMethod("addTouchEventListener")
    public void addTouchEventListener(final JSCallback jsCallback) {
        if (!checkNonNull("addTouchEventListener")) {
            return;
        }
        mSlideButton.setTouchEventListener(state -> {
            if (null != jsCallback) {
                // The state value from the touch listener goes to script unchanged as the only
                // argument.
                jsCallback.call(state);
            }
        });
    }

    @JsMethod("reset")
    public void reset(boolean anim) {
        if (!checkNonNull("reset")) {
            return;
        }
        // slideBack gets the script's anim flag directly.
        mSlideButton.slideBack(anim);
    }

    @JsMethod("setArrowMarginLeft")
    public void setArrowMarginLeft(int number) {
        if (!checkNonNull("setArrowMarginLeft")) {
            return;
        }
        mSlideButton.setArrowMarginLeft(number);
    }


    @JsMethod("setArrowType")
    public void setArrowType(int type) {
        if (!checkNonNull("setArrowType")) {
            return;
        }
        mSlideButton.setArrowType(type);
    }

    @JsMethod("setBackgroundColor")
    public void setBackgroundColor(String bgColorStr) {
        if (!checkNonNull("setBackgroundColor")) {
            return;
        }
        // Colors go through getColorByStr, so an empty string here sets color 0 instead of keeping
        // the current color.
        mSlideButton.setBackgroundColor(getColorByStr(bgColorStr));
    }

    @JsMethod("setBackgroundLabel")
    public void setBackgroundLabel(String bgLabelStr) {
        if (!checkNonNull("setBackgroundLabel")) {
            return;
        }
        mSlideButton.setBackgroundLabel(bgLabelStr);
    }

    @JsMethod("setBackgroundLabelColor")
    public void setBackgroundLabelColor(String bgColorStr) {
        if (!checkNonNull("setBackgroundLabelColor")) {
            return;
        }
        mSlideButton.setBackgroundLabelColor(getColorByStr(bgColorStr));
    }

    @JsMethod("setBackgroundLabelSize")
    public void setBackgroundLabelSize(int size) {
        if (!checkNonNull("setBackgroundLabelSize")) {
            return;
        }
        mSlideButton.setBackgroundLabelSize(size);
    }

    @JsMethod("setBackgroundRadius")
    public void setBackgroundRadius(float radius) {
        if (!checkNonNull("setBackgroundRadius")) {
            return;
        }
        // No unit conversion is done, so the radius reaches SlideButton exactly as script gave it.
        mSlideButton.setBackgroundRadius(radius);
    }

    @JsMethod("setDragAble")
    public void setDragAble(boolean dragAble) {
        if (!checkNonNull("setDragAble")) {
            return;
        }
        // The script name setDragAble maps onto SlideButton.setDragable.
        mSlideButton.setDragable(dragAble);
    }

    @JsMethod("setForegroundColor")
    public void setForegroundColor(String fColorStr) {
        if (!checkNonNull("setForegroundColor")) {
            return;
        }
        mSlideButton.setForegroundColor(getColorByStr(fColorStr));
    }

    @JsMethod("setLabel")
    public void setLabel(String labelStr) {
        if (!checkNonNull("setLabel")) {
            return;
        }
        mSlideButton.setLabel(labelStr);
    }

    @JsMethod("setLabelColor")
    public void setLabelColor(String fColorStr) {
        if (!checkNonNull("setLabelColor")) {
            return;
        }
        mSlideButton.setLabelColor(getColorByStr(fColorStr));
    }

    @JsMethod("setLabelSize")
    public void setLabelSize(int size) {
        if (!checkNonNull("setLabelSize")) {
            return;
        }
        mSlideButton.setLabelSize(size);
    }

    @JsMethod("setSuccessLabel")
    public void setSuccessLabel(String label) {
        if (!checkNonNull("setSuccessLabel")) {
            return;
        }
        mSlideButton.setSuccessLabel(label);
    }

    @JsMethod("setSuccessLabelColor")
    public void setSuccessLabelColor(String fColorStr) {
        if (!checkNonNull("setSuccessLabelColor")) {
            return;
        }
        mSlideButton.setSuccessLabelColor(getColorByStr(fColorStr));
    }

    @JsMethod("setSuccessLabelSize")
    public void setSuccessLabelSize(int size) {
        if (!checkNonNull("setSuccessLabelSize")) {
            return;
        }
        mSlideButton.setSuccessLabelSize(size);
    }

    @JsMethod("showSuccess")
    public void showSuccess() {
        if (!checkNonNull("showSuccess")) {
            return;
        }
        mSlideButton.showSuccessState();
    }


    @Override
    public SlideButton createViewInstance(Context context) {
        // Stores the created view in mSlideButton, the only place it is assigned, so that from
        // here on checkNonNull passes.
        mSlideButton = new SlideButton(context);
        return mSlideButton;
    }
}
