/* Stand-in for the Hummer cashier SDK's page view (a payment core, not rebuilt): the container that the
 * cashier's script page renders into. The script engine cannot run here, so load() only records the page
 * it would open. */
package com.didi.payment.hummer.base;

import android.content.Context;
import android.widget.FrameLayout;

public class UPHMBaseView extends FrameLayout {
    private final String pageId;
    private final String pageUrl;
    private boolean loaded;

    public UPHMBaseView(Context context, String pageId, String pageUrl) {
        super(context);
        this.pageId = pageId;
        this.pageUrl = pageUrl;
    }

    /** Opens the cashier's script page. */
    public void load() {
        loaded = true;
    }

    /** Same as load(). */
    public void f() {
        load();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
