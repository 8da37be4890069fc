/* Stand-in for react-native-screens' ScreenStackHeaderConfig (the package is not brought in, see RNScreensPackage): only what the tree's CustomToolbar reports to it, its laid-out size and content insets. */
package com.swmansion.rnscreens;

public class ScreenStackHeaderConfig {
    private int width;
    private int height;
    private int contentInsetStart;
    private int contentInsetEnd;

    public void updateLayout(int width, int height, int contentInsetStart, int contentInsetEnd) {
        this.width = width;
        this.height = height;
        this.contentInsetStart = contentInsetStart;
        this.contentInsetEnd = contentInsetEnd;
    }

    public int getHeaderWidth() {
        return width;
    }

    public int getHeaderHeight() {
        return height;
    }

    public int getContentInsetStart() {
        return contentInsetStart;
    }

    public int getContentInsetEnd() {
        return contentInsetEnd;
    }
}
