/*
 * Shows a toast whose custom view is built from a parameter map that holds a message, a style and
 * a position.
 */
package com.didi.hummerx.component;

import android.view.Gravity;
import android.widget.Toast;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummerx.component.toast.ToastView;

import java.util.Map;
import java.util.Objects;

@Component("HMXToast")
public class HMXToast {

    // 中间位置
    public static final int POSITION_CENTER = 1;

    @JsMethod("show")
    public static void show(HummerContext hummerContext, Map<String, Object> paramsMap) {
        // Given the casts, message must be a String and style and position must be Long objects; a
        // missing message or style fails through requireNonNull, and a missing position fails when
        // it is unboxed.
        Toast toast = new Toast(hummerContext.j());
        toast.setView(new ToastView(
                hummerContext.j(),
                (String) Objects.requireNonNull(paramsMap.get("message")),
                (long) Objects.requireNonNull(paramsMap.get("style"))
        ));
        // Only position 1 centers the toast; any other value keeps the default placement.
        if ((long) paramsMap.get("position") == POSITION_CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
