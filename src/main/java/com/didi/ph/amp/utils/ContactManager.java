/*
 * Holds one process-wide BindingData and one JSCallback, so code that sets them shares them with
 * readers such as the phone popup in CustomViewManager, which lists the data's points and reports
 * a choice through the callback. Both start null and stay until replaced; clearBindingData resets
 * only the data.
 */
package com.didi.ph.amp.utils;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.model.BindingData;

/**
 * <pre>
 *     desc   : ContactBinder Manager
 * </pre>
 */
public class ContactManager {


    private static final String TAG = "ContactManager";


    private static ContactManager instance;

    /**
     * BindingData
     */
    private BindingData bindingData = null;

    /**
     * callback
     */
    private JSCallback callback = null;

    /**
     * Synchronized lazy creation, so concurrent first calls still create a single instance.
     */
    public static synchronized ContactManager getInstance() {
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }


    public JSCallback getCallback() {
        return this.callback;
    }

    public void setCallback(JSCallback callback) {
        this.callback = callback;
    }

    /**
     * set BindingData
     */
    public void setBindingData(BindingData bindingData) {
        this.bindingData = bindingData;
    }

    /**
     * get BindingData
     */
    public BindingData getBindingData() {
        return this.bindingData;
    }


    /**
     * clear
     */
    public void clearBindingData() {
        this.bindingData = null;
    }

}
