/* Stand-in for the Hummer cashier SDK (a payment core, not rebuilt): what a cashier page asks of it. */
package com.didi.pay;

public interface IHummerPayBiz {
    /** The payment's end: code 1 paid, 2 cancelled, 3 failed; message; extra data as JSON text. */
    interface CallBack2 {
        void onResult(int resultCode, String msg, String extra);
    }

    void pay(CallBack2 callBack);
}
