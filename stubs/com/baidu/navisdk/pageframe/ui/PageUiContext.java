// Stand-in for the navigation SDK's page UI context.
package com.baidu.navisdk.pageframe.ui;

import com.baidu.navisdk.uiframe.framework.UiContext;

public class PageUiContext extends UiContext {
}
