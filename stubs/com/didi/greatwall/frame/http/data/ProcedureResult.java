/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.data.ProcedureResult: the
 * state of a server procedure. */
package com.didi.greatwall.frame.http.data;

import java.io.Serializable;

public class ProcedureResult implements Serializable {
    public ProcedureParam procedureParam;

    public static class ProcedureParam implements Serializable {
        public String sessionId;
        public int bizCode;
        public String cardArray;
        public boolean success;
        public boolean showToast;
        public String toastMsg;
    }
}
