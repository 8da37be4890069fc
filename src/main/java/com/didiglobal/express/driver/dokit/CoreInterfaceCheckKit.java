/*
 * Adds a DoKit tool entry that switches CoreInterfaceTool's interception of non-core interfaces on
 * or off and shows a toast with the new state.
 */
package com.didiglobal.express.driver.dokit;

import android.content.Context;

import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.utils.ToastUtils;

public class CoreInterfaceCheckKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.drawable.hebe_net_icon;
    }

    @Override
    public int getName() {
        return R.string.dokit_core_interface;
    }

    @Override
    public void onClick(Context context) {
        // The toggle runs before the state is read, so the toast describes the state after this
        // click ("interception of non-core interfaces enabled" or "interception disabled").
        CoreInterfaceTool.INSTANCE.toggleDebugCheckIntercept();
        if (CoreInterfaceTool.INSTANCE.isDebugCheckIntercept()) {
            ToastUtils.show(context, "已开启拦截非核心接口");
        } else {
            ToastUtils.show(context, "已关闭拦截");
        }
    }

    @Override
    public void onAppInit(Context context) {

    }
}
