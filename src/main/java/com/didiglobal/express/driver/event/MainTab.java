/*
 * Int constants for the main screen tabs, 0 to 3. @IntDef makes lint check uses at source level
 * only, and SwitchTabEvent carries one.
 */
package com.didiglobal.express.driver.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MainTab.TAB_ORDER,MainTab.TAB_TASK,MainTab.TAB_MESSAGE ,MainTab.TAB_PERSONAL})
@Retention(RetentionPolicy.SOURCE)
public @interface MainTab {

    int TAB_ORDER = 0;
    int TAB_TASK = 1;
    int TAB_MESSAGE = 2;
    int TAB_PERSONAL = 3;

}
