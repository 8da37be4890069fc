package com.didi.hummerx.comp;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.manager.DataCleanHelper;

/** Exposed to JS as "Cleaner": wipes the app's data (caches, databases, files, preferences). */
@Component("Cleaner")
public class HMXCleaner {

    @JsMethod("cleanAllAppData")
    public static void cleanAllAppData(Context context) {
        DataCleanHelper.clearAll(context);
    }
}
