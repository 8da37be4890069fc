/*
 * Passes the given HummerContext, in fixed order, to four generated HummerRegister classes, one
 * per module, and then to HummerXRegister.register, so callers set up every module with this one
 * static call.
 */
package com.didiglobal.express.driver.ui.support;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.register.HummerRegister$$app;
import com.didi.hummer.register.HummerRegister$$hummerx_didi_component;
import com.didi.hummer.register.HummerRegister$$hummerx_push_didi;
import com.didi.hummer.register.HummerRegister$$hummerx_tts_sound;
import com.didi.hummerx.HummerXRegister;

public class HummerRegisterHelper {

    /**
     * 向 HummerContext 注册各模块组件
     */
    public static void registerAll(HummerContext hummerContext) {
        HummerRegister$$hummerx_push_didi.a(hummerContext);
        HummerRegister$$hummerx_tts_sound.a(hummerContext);
        HummerRegister$$hummerx_didi_component.a(hummerContext);
        HummerRegister$$app.a(hummerContext);
        HummerXRegister.register(hummerContext);
    }
}
