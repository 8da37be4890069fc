/*
 * Declares the contract between a host and a cashier manager. CallBack receives the final success
 * or cancel. Interceptor lets the host veto the back key; receive view models, third-party pay
 * results and business errors; and start activities for the cashier. The manager itself offers
 * registration, release, result forwarding and access to its business manager.
 */
package com.didi.universal.pay.onecar.manager;

import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.universal.pay.biz.manager.listener.IUniversalPayBizManager;
import com.didi.universal.pay.biz.model.UniversalViewModel;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

@Keep
public interface IUniversalPayPsngerManager {

    /**
     * 支付结果回调
     */
    interface CallBack {
        /**
         * 从收银台返回，整个支付完成，支付成功
         */
        void onSuccess();

        /**
         * 从收银台返回，整个流程提前终止，支付失败
         */
        void onCancel();
    }

    /**
     * 向收银台暴露的接口
     */
    interface Interceptor {

        /**
         * 获取是否拦截收银台返回按钮
         */
        boolean shouldInterceptBack();

        /**
         * 收银台收到数据后，将数据传递给外部view控制
         * @param viewModel
         */
        void onViewModelUpdate(UniversalViewModel viewModel);

        /**
         * 在收银台调起支付后，需要将结果告诉外部
         *
         * @param result 调起支付渠道后的结果
         */
        void onThirdPayResult(ThirdPayResult result);

        /**
         * 收银台触发的错误码，先传递给外部，外部决定处理方式
         *
         * @param action 收银台触发的action
         * @param error  收银台触发的错误码
         */
        boolean onBizActionError(IUniversalPayBizManager.Action action, com.didi.universal.pay.sdk.net.model.Error error);

        /**
         * Lets the cashier open screens through the host rather than on its own.
         */
        void startActivity(Intent intent);

        /**
         * Pairs with onActivityResult below, which is the declared way for results of activities
         * started here to reach the cashier.
         */
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * 添加收银台状态回调函数
     *
     * @param callBack
     */
    void addCallBack(CallBack callBack);

    /**
     * A setter that takes one Interceptor, whereas addCallBack adds a CallBack.
     */
    void setInterceptor(Interceptor interceptor);

    /**
     * 销毁收银台
     */
    void release();

    /**
     * 将外部activity的onActivityResult通知给收银台处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 获取收银台/预授权内部UI和网络管理器
     */
    IUniversalPayBizManager getBusinessManager();
}
