/* Stand-in for the mini-program container SDK (outside code): a mini-program page, by id and url. */
package com.didi.dimina.container.page;

public class DMPage implements IPageHost {
    private final int pageId;
    private final String url;

    public DMPage(int pageId, String url) {
        this.pageId = pageId;
        this.url = url;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
