/*
 * Exposes HMXBottomSheetDialog to scripts as "BottomSheetDialog", built from mHummerContext.j().
 * Scripts configure it through setter calls and call show or dismiss, and every call returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;

public class BottomSheetDialog$$Invoker extends BaseInvoker<HMXBottomSheetDialog> {
    @Override
    public HMXBottomSheetDialog createInstance(JSValue vm, Object[] args) {
        return new HMXBottomSheetDialog(mHummerContext.j());
    }

    @Override
    public Object invoke(HMXBottomSheetDialog hmxBottomSheetDialog, String func, Object[] args) {
        switch (func) {
            case "setCancelable": {
                // A missing or null argument means false; any other value must be a Boolean for
                // the unboxing cast to succeed.
                hmxBottomSheetDialog.setCancelable(args.length > 0 && args[0] != null ?
                    (boolean) args[0] : false);
                return null;
            }
            case "setContentView": {
                // Scripts pass a numeric id rather than a view. It is read as a long (0 when
                // absent), looked up with mInstanceManager.c, and the result is cast to HMBase.
                hmxBottomSheetDialog.setContentView(
                    (HMBase) mInstanceManager.c(args.length > 0 && args[0] != null ?
                        ((Number) args[0]).longValue() : 0));
                return null;
            }
            case "setContentHeight": {
                hmxBottomSheetDialog.setContentHeight(args.length > 0 && args[0] != null ?
                    ((Number) args[0]).doubleValue() : 0);
                return null;
            }
            case "show": {
                hmxBottomSheetDialog.show();
                return null;
            }
            case "dismiss": {
                hmxBottomSheetDialog.dismiss();
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "BottomSheetDialog";
    }
}
