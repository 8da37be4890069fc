/*
 * Keeps one shared, lazily created holder for a bound-phone JS callback and its binding data. One
 * caller can store them and another can read them later. Both start null, and clearBindingData
 * resets only the data, leaving the callback in place.
 */
package com.didiglobal.express.driver.baidumap;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.model.BindingData;

/**
 * <p>
 * 通讯录授权页面相关数据管理类
 */
public class ContactManager {

    public static final String TAG = "ContactManager";
    public JSCallback phoneCallback;
    public BindingData bindingData;
    public static ContactManager instance;

    /**
     * 构造函数，初始化操作
     */
   public ContactManager() {
       bindingData = null;
       phoneCallback = null;
    }
    /**
     * 获取ContactManager单例
     */
    public static synchronized ContactManager getInstance() {
        // Being synchronized, concurrent first calls still share one instance. The public
        // constructor can still create separate instances that do not share this state.
        if (instance == null) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * 清理绑定数据
     */
    public void clearBindingData() {
        bindingData = null;
    }

    /**
     * 设置绑定手机号回调函数
     */
    public void setPhoneCallback(JSCallback phoneCallBack) {
        this.phoneCallback = phoneCallBack;
    }
    /**
     * 设置绑定手机号数据
     */
    public void setBindingData(BindingData bindingData) {
        this.bindingData = bindingData;
    }

    /**
     * 获取绑定手机号数据
     */
    public BindingData getBindingData() {
        return this.bindingData;
    }

    /**
     * 获取绑定手机后回调回去的call
     */
    public JSCallback getPhoneCallback() {
        return this.phoneCallback;
    }
}
