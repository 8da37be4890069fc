/*
 * Bridges the DRNNativePicker component between React Native and DRNPickerView. Props arrive
 * through the generated delegate, which calls the setters here; most setters log through
 * DRNPickerUtilsKt.nothing and forward to the view, skipping null strings. In the other direction,
 * addEventEmitters installs a wheel-change callback on each view that posts a DRNPickerEvent back
 * to JS through UiThreadHandler. The isFirstTime flag is shared by every view this manager serves.
 */
package com.didi.drn.picker.drnpackage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drn.picker.data.DRNPickerItem;
import com.didi.drn.picker.skpicker.UiThreadHandler;
import com.didi.picker.picker.DRNPickerUtilsKt;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.viewmanagers.DRNNativePickerManagerDelegate;
import com.facebook.react.viewmanagers.DRNNativePickerManagerInterface;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

@ReactModule(name = DRNPickerViewManager.NAME)
public class DRNPickerViewManager extends SimpleViewManager<DRNPickerView> implements
        DRNNativePickerManagerInterface<DRNPickerView> {

    public static final String NAME = "DRNNativePicker";

    /**
     * Shared across all views of this manager: only the first wheel change after construction gets
     * the extra delay, not the first change per view.
     */
    private Boolean isFirstTime = true;

    private final ViewManagerDelegate<DRNPickerView> mDelegate;

    public DRNPickerViewManager(ReactApplicationContext context) {
        // The delegate is built around this manager, which implements the interface it expects;
        // the context argument is not stored.
        mDelegate = new DRNNativePickerManagerDelegate<>(this);
    }

    @Nullable
    @Override
    public ViewManagerDelegate<DRNPickerView> getDelegate() {
        return mDelegate;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Accepted to satisfy the interface; the value never reaches the view.
     */
    @Override
    public void setFontSizeSelected(DRNPickerView view, int value) {
        // do nothing
    }

    @Override
    public void addEventEmitters(@NonNull ThemedReactContext reactContext,
            @NonNull DRNPickerView view) {
        super.addEventEmitters(reactContext, view);
        // Looked up once per view when emitters are attached and captured by the callback; it may
        // be null, hence the check before dispatch.
        final EventDispatcher dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, view.getId());
        view.setOnWheelChangedCallback(new Function2<Integer, String, Unit>() {
            @Override
            public Unit invoke(Integer index, String value) {
                // Example: the very first change seen by this manager flips the flag to false and
                // posts with a delay of 100; every later change, from any view, posts with 0.
                int delay = 0;
                if (getFirstTime()) {
                    setFirstTime(false);
                    delay = 100;
                }
                UiThreadHandler.repost(new Runnable() {
                    @Override
                    public void run() {
                        // The event is built when the runnable runs, so the surface id is read
                        // from the view at that moment, not when the wheel moved.
                        DRNPickerEvent event = new DRNPickerEvent(index, value,
                                UIManagerHelper.getSurfaceId(view), view.getId());
                        if (dispatcher != null) {
                            dispatcher.dispatchEvent(event);
                        }
                    }
                }, delay);
                return null;
            }
        });
    }

    @NonNull
    @Override
    public DRNPickerView createViewInstance(@NonNull ThemedReactContext context) {
        return new DRNPickerView(context);
    }

    private Boolean getFirstTime() {
        return isFirstTime;
    }

    private void setFirstTime(Boolean firstTime) {
        isFirstTime = firstTime;
    }

    @Override
    public void setData(DRNPickerView view, @Nullable ReadableArray readableArray) {
        // Converts each non-null map into a DRNPickerItem from its label and value strings; null
        // entries are skipped, and an array yielding no items leaves the view's current data
        // untouched. Example: [{label:"A",value:"1"}, null] gives one item and calls view.setData.
        if (readableArray != null) {
            try {
                ArrayList<DRNPickerItem> dataList = new ArrayList<>();
                for (int i = 0; i < readableArray.size(); i++) {
                    ReadableMap item = readableArray.getMap(i);
                    if (item != null) {
                        String label = item.getString("label");
                        String value = item.getString("value");
                        dataList.add(new DRNPickerItem(label, value));
                    }
                }
                if (dataList.size() > 0) {
                    view.setData(dataList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null array is only logged; the view keeps its data.
            DRNPickerUtilsKt.nothing("DRNPickerViewManager readableArray is null");
        }
    }

    @Override
    public void setDividerColor(DRNPickerView view, @Nullable String value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setDividerColor color=" + value);
        // String props are forwarded only when non-null, so clearing such a prop from JS keeps the
        // previous value on the view.
        if (value != null) {
            view.setDividerColor(value);
        }
    }

    @Override
    public void setDividerWidth(DRNPickerView view, float value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setDividerWidth width=" + value);
        // Numeric and boolean props have no null case and always reach the view.
        view.setDividerWidth(value);
    }

    @Override
    public void setFontColor(DRNPickerView view, @Nullable String value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setFontColor value=" + value);
        if (value != null) {
            view.setFontColor(value);
        }
    }

    @Override
    public void setFontColorSelected(DRNPickerView view, @Nullable String value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setFontColorSelected value=" + value);
        if (value != null) {
            view.setFontColorSelected(value);
        }
    }

    @Override
    public void setFontFamily(DRNPickerView view, @Nullable String value) {
        // Font family is only logged; the view is never given it.
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setFontFamily ttf=" + value);
    }

    @Override
    public void setFontSize(DRNPickerView view, int value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setFontSize value=" + value);
        view.setFontSize(value);
    }

    @Override
    public void setItemBgRadiusLB(DRNPickerView view, float value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setItemBgRadiusLB value=" + value);
        view.setItemBgRadiusLB(value);
    }

    @Override
    public void setItemBgRadiusLT(DRNPickerView view, float value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setItemBgRadiusLT value=" + value);
        view.setItemBgRadiusLT(value);
    }

    @Override
    public void setItemBgRadiusRB(DRNPickerView view, float value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setItemBgRadiusRB value=" + value);
        view.setItemBgRadiusRB(value);
    }

    @Override
    public void setItemBgRadiusRT(DRNPickerView view, float value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setItemBgRadiusRT value=" + value);
        view.setItemBgRadiusRT(value);
    }

    @Override
    public void setItemBgSelected(DRNPickerView view, @Nullable String value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setItemBgSelected colorStr=" + value);
        if (value != null) {
            view.setItemBgSelected(value);
        }
    }

    @Override
    public void setMaxVisibleItemCount(DRNPickerView view, int value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setMaxVisibleItemCount count=" + value);
        view.setMaxVisibleItemCount(value);
    }

    @Override
    public void setSelectedValue(DRNPickerView view, int value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setSelectedValue value=" + value);
        // The selected value is an int passed straight through; no lookup against the data list
        // happens here.
        view.setSelectedValue(value);
    }

    @Override
    public void setShowDivider(DRNPickerView view, boolean value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setShowDivider show=" + value);
        view.setShowDivider(value);
    }

    @Override
    public void setShowSelectedItemBg(DRNPickerView view, boolean value) {
        DRNPickerUtilsKt.nothing("DRNPickerViewManager setShowSelectedItemBg show=" + value);
        view.setShowSelectedItemBg(value);
    }

}
