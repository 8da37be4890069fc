// Stand-in for the navigation SDK's UI context.
package com.baidu.navisdk.uiframe.framework;

public class UiContext {
}
