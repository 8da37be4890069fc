/* Stand-in for the wallet SDK's callback registry (outside code): pages get the caller's callback by the code
 * put in their intent ("extra_callback_code"). */
package com.didi.didipay.pay.manger;

import android.util.SparseArray;

import com.didi.didipay.pay.DiDiPayCompleteCallBack;

public class DidipayCallbackManger {
    private static final SparseArray<DiDiPayCompleteCallBack> callBacks = new SparseArray<>();
    private static int nextCode = 1;

    /** Keeps callBack and answers its code (never 0). */
    public static synchronized int addCallBack(DiDiPayCompleteCallBack callBack) {
        int code = nextCode++;
        callBacks.put(code, callBack);
        return code;
    }

    public static synchronized DiDiPayCompleteCallBack getCallBack(int code) {
        return callBacks.get(code);
    }

    public static synchronized void removeCallBack(int code) {
        callBacks.remove(code);
    }
}
