/* Stand-in for the universal cashier SDK's pay-channel row (outside code): fields its views read. */
package com.didi.universal.pay.biz.model;

public class UniversalPayItemModel {
    /** Row states: 1 selected, 2 selectable, 3 failed (opens url). */
    public static final int STATE_SELECTED = 1;
    public static final int STATE_SELECTABLE = 2;
    public static final int STATE_FAILED = 3;

    /** Channel id. */
    public int id;
    public int type;
    public String name;
    public String value;
    public String iconURL;
    public String url;
    public CharSequence descFirstLine;
    public CharSequence descSecondLine;
    public CharSequence marketDesc;
    public boolean canCancel;
    public boolean isHidden;
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
