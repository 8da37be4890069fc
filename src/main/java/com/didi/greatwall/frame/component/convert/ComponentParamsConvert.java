package com.didi.greatwall.frame.component.convert;

import android.os.Bundle;

import com.didi.greatwall.frame.http.data.ProcedureResult;

import org.json.JSONObject;

/**
 * Turns a procedure's result into the bundle its component is created with; registered by
 * procedure name.
 */
public interface ComponentParamsConvert {
    Bundle convert(ProcedureResult result, String token, String data, JSONObject params);
}
