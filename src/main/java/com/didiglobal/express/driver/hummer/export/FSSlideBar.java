/*
 * Exposes a SlideBar widget to scripts as the component named SlideBar. createViewInstance builds
 * the widget and keeps it in mBar, and each script method then forwards to that widget. Most
 * methods log an error and return early while mBar is null. Color strings pass through
 * getColorByStr before they reach the widget. addChangeListener turns the widget's unlock
 * notification into a call on the script's callback.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.utility.YogaAttrUtils;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.widget.slidebar.view.SlideBar;

@Component("SlideBar")
public class FSSlideBar extends HMBase<SlideBar> {
    /**
     * Assigned only in createViewInstance, so it is null until the view has been created.
     */
    private SlideBar mBar;
    private static final String TAG = "ExpressDriver_SlideBar";
    private Context mContext;

    public FSSlideBar(HummerContext hummerContext, JSValue jsValue, String s) {
        super(hummerContext, jsValue, s);
    }

    @Override
    protected SlideBar createViewInstance(Context context) {
        mContext = context;
        mBar=new SlideBar(mContext);
        return mBar;
    }

    @JsMethod("setLabel")
    public void setLabel(String label){
        if (mBar == null) {
            LogService.getInstance().e(TAG, "setLabel mBar == null !!");
            return;
        }
        // The empty-string concatenation turns a null label into the text "null".
        mBar.setLabel(""+label);
    }

    @JsMethod("setLabelSize")
    public void setLabelSize(int size){
        if (mBar == null) {
            LogService.getInstance().e(TAG, "setLabelSize mBar == null !!");
            return;
        }
        mBar.setLabelSize(size);
    }

    @JsMethod("reset")
    public void reset(boolean isOk){
        if (mBar == null) {
            LogService.getInstance().e(TAG, "setLabel mBar == null !!");
            return;
        }
        mBar.reset(isOk);
    }

    @JsMethod("setForegroundColor")
    public void setForegroundColor(String color){
        if (mBar == null) {
            LogService.getInstance().e(TAG, "setFrontBgColor mBar == null !!");
            return;
        }
        mBar.setForegroundColor(getColorByStr(color));
    }

    @JsMethod("setBackgroundColor")
    public void setBackgroundColor(String color){
        if (mBar == null) {
            LogService.getInstance().e(TAG, "setBackgroundColor mBar == null !!");
            return;
        }
        mBar.setBackgroundColor(getColorByStr(color));
    }

    @JsMethod("setDragAble")
    public void setDragAble(boolean dragable){
        mBar.setDragAble(dragable);
    }

    /**
     * A null or empty string gives Color.TRANSPARENT. Any other string is handed to
     * YogaAttrUtils.parseColor.
     */
    private int getColorByStr(String colorStr){
        if(TextUtils.isEmpty(colorStr))
            return Color.TRANSPARENT;
        return YogaAttrUtils.parseColor(colorStr);
    }

    @JsMethod("addChangeListener")
    public void addChangeListener(final JSCallback jsCallback){
        if (mBar == null) {
            LogService.getInstance().e(TAG, "addListener mBar == null !!");
            return;
        }
        // The anonymous listener captures jsCallback. With a null callback, an unlock does
        // nothing.
        mBar.setOnUnlockListener(new SlideBar.OnUnlockListener() {
            @Override
            public void onUnlock() {
                if(jsCallback != null){
                    jsCallback.E();
                }
            }
        });
    }

    @JsMethod("setBackgroundRadius")
    public void setBackgroundRadius(int radius){
        mBar.setBackgroundRadius(radius);
    }
}
