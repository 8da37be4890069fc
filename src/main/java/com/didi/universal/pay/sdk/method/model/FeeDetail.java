package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;
import java.util.List;

/** One line of a bill, with its sub-lines. */
public class FeeDetail implements Serializable {
    public String label;
    public String value;
    /** Explanation shown from the line's doubt icon. */
    public String doubtInfo;
    public List<FeeDetail> subDetails;
}
