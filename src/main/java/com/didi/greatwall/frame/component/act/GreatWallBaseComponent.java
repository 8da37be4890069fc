/*
 * Component base that registers itself, paired with its listener, with ActivityComponentBridge on
 * create, and unregisters on destroy. Both steps use getComponentName as the key, so subclasses
 * that override onCreate or onDestroy must call super to keep them paired.
 */
package com.didi.greatwall.frame.component.act;

import android.content.Context;
import android.os.Bundle;

import com.didi.greatwall.frame.component.protocol.ComponentAndListener;
import com.didi.greatwall.frame.component.toolkit.ActivityComponentBridge;
import com.didi.greatwall.protocol.AbsComponent;
import com.didi.greatwall.protocol.ComponentListener;

public abstract class GreatWallBaseComponent extends AbsComponent {

    /**
     * The key is Object's toString, which is class name plus hash code. toString is final below,
     * so subclasses cannot change the key's format.
     */
    public final String getComponentName() {
        return toString();
    }

    @Override
    public void onCreate(Context context, Bundle bundle, ComponentListener listener) {
        ActivityComponentBridge.getInstance().register(getComponentName(), ComponentAndListener.create(listener, this));
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        ActivityComponentBridge.getInstance().unregister(getComponentName());
    }

    @Override
    public final String toString() {
        return super.toString();
    }
}
