/*
 * Shows an IndicatorSeekBar from a layout as the Hummer component HMXSliderView.
 * createViewInstance inflates the layout and keeps the seek bar in a field that addSeekListener
 * and setProgress then use. If inflation fails, a blank View is returned and the field stays null,
 * so both script methods do nothing. Progress reaches script only through the callback given to
 * addSeekListener.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.widget.IndicatorSeekBar;
import com.didiglobal.express.driver.widget.OnSeekChangeListener;
import com.didiglobal.express.driver.widget.SeekParams;

@Component("HMXSliderView")
public class HMXSeakBar extends HMBase<View> {
    /**
     * Null until createViewInstance inflates the layout successfully.
     */
    private IndicatorSeekBar seekBar;

    public HMXSeakBar(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }

    @Override
    public View createViewInstance(Context context) {
        View view = null;
        try {
            // With a null root and attachToRoot false, the inflated root comes back unattached,
            // ready for Hummer to place.
            view = LayoutInflater.from(context).inflate(R.layout.layout_seek_bar, null, false);
            seekBar = view.findViewById(R.id.isb);
        } catch (Exception e) {
            LogUtils.e("HMXSeakBar inflate error");
            e.printStackTrace();
        }

        // Hummer always receives a non-null view, even when inflation failed.
        return view == null ? new View(context) : view;
    }

    @JsMethod("addSeekListener")
    public void getVolume(final JSCallback jsCallback) {
        if (seekBar != null) {
            seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                @Override
                public void onSeeking(SeekParams seekParams) {
                    if (jsCallback != null) {
                        jsCallback.call(seekParams.progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                }
            });
        }
    }

    @JsMethod("setProgress")
    public void setProgress(int progress) {
        if (seekBar != null) {
            // Does nothing before a successful inflate.
            seekBar.setProgress(progress);
        }
    }
}
