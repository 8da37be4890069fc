/*
 * Lazily created process-wide holder for one BindingData and one JSCallback. Both start null and
 * stay until they are replaced, or, for the binding data, cleared.
 */
package com.didiglobal.express.driver.utils;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.model.BindingData;

public class BaiduContactManager {

    public static final String TAG = "ContactManager";
    public static BaiduContactManager instance;
    public BindingData bindingData = null;
    public JSCallback phoneCallback = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BaiduContactManager getInstance() {
        if (instance == null) {
            instance = new BaiduContactManager();
        }

        return instance;
    }

    /**
     * Only the binding data is cleared; the phone callback is kept.
     */
    public void clearBindingData() {
        bindingData = null;
    }

    public void setPhoneCallback(JSCallback callback) {
        phoneCallback = callback;
    }

    /**
     * 设置绑定数据
     */
    public void setBindingData(BindingData bindingData) {
        this.bindingData = bindingData;
    }

    public BindingData getBindingData() {
        return bindingData;
    }

    public JSCallback getPhoneCallback() {
        return phoneCallback;
    }
}
