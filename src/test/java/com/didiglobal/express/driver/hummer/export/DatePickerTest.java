package com.didiglobal.express.driver.hummer.export;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;
import com.didiglobal.express.driver.ui.widget.timepicker.FrTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A Hummer page's ExpressContext.showDatePicker({year, month, day}) as the script sends it (JSON,
 * whole numbers): the picker opens on that date and confirming answers it to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    @Test
    public void thePickerOpensOnTheGivenDate() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HummerContext context = new HummerContext(new HummerLayout(page), "test");
        HummerRegisterHelper.registerAll(context);
        List<Object> answers = new ArrayList<>();
        JSCallback callback = (JSCallback) Proxy.newProxyInstance(JSCallback.class.getClassLoader(), new Class<?>[]{JSCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("call")) {
                        answers.add(((Object[]) args[0])[0]);
                    }
                    return null;
                });

        context.invoke("ExpressContext", 0L, "showDatePicker", "{\"year\":2023,\"month\":4,\"day\":17}", callback);
        shadowOf(Looper.getMainLooper()).idle();
        FrTimePicker picker = (FrTimePicker) page.getSupportFragmentManager().findFragmentByTag("abstimepickerview");
        View confirm = picker.getView().findViewById(R.id.tv_dialog_confirm);
        for (long end = System.currentTimeMillis() + 5000; confirm.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        confirm.performClick();
        assertEquals("2023-05-17", answers.get(0));
    }
}
