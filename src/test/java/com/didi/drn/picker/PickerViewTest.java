/*
 * Builds a DRNPickerView through DRNPickerViewManager with a bridge context over the Robolectric
 * application. It then sets props the way React would and reads the result from the
 * SKNumberPickerView that the view holds as its first child. item makes one data entry whose label
 * becomes one of the wheel's displayed values.
 */
package com.didi.drn.picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.drn.picker.drnpackage.DRNPickerView;
import com.didi.drn.picker.drnpackage.DRNPickerViewManager;
import com.didi.drn.picker.skpicker.SKNumberPickerView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The DRNNativePicker component: its manager makes a view holding the wheel (layout
 * sk_picker_wheel), the data prop becomes the wheel's labels with the value as an index into them,
 * and a selected index outside the data waits until data that holds it arrives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

    private static JavaOnlyMap item(String label, String value) {
        return JavaOnlyMap.of("label", label, "value", value);
    }

    @Test
    public void dataAndSelectionReachTheWheel() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext react = new BridgeReactContext(app);
        DRNPickerViewManager manager = new DRNPickerViewManager(react);
        DRNPickerView view = manager.createViewInstance(new ThemedReactContext(react, app));

        // Three entries give the wheel a range of 0 to 2, so the selected value 2 picks Wuhan.
        manager.setData(view, JavaOnlyArray.of(item("Beijing", "bj"), item("Shanghai", "sh"), item("Wuhan", "wh")));
        manager.setSelectedValue(view, 2);
        manager.setShowDivider(view, true);

        // The wheel is read as child 0, so this cast depends on the view adding the wheel first.
        SKNumberPickerView wheel = (SKNumberPickerView) view.getChildAt(0);
        assertArrayEquals(new String[]{"Beijing", "Shanghai", "Wuhan"}, wheel.getDisplayedValues());
        assertEquals(0, wheel.getMinValue());
        assertEquals(2, wheel.getMaxValue());
        assertEquals(2, wheel.getValue());
        assertTrue(wheel.getShowDivider());
    }

    @Test
    public void anIndexBeyondTheDataWaitsForLongerData() {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext react = new BridgeReactContext(app);
        DRNPickerViewManager manager = new DRNPickerViewManager(react);
        DRNPickerView view = manager.createViewInstance(new ThemedReactContext(react, app));
        SKNumberPickerView wheel = (SKNumberPickerView) view.getChildAt(0);

        manager.setData(view, JavaOnlyArray.of(item("A", "a")));
        // Index 3 lies past the single entry's range of 0 to 0, so the wheel stays at 0 while the
        // index is held.
        manager.setSelectedValue(view, 3);
        assertEquals("out of range: kept, not applied", 0, wheel.getValue());

        // Four entries widen the range to 0 to 3, and the held index 3 is applied with the new
        // data without another setSelectedValue.
        manager.setData(view, JavaOnlyArray.of(item("A", "a"), item("B", "b"), item("C", "c"), item("D", "d")));
        assertEquals(3, wheel.getValue());
    }
}
