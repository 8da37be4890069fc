/* Stand-in for the mini-program container SDK (outside code): a page of the mini-program as the
 * navigator keeps it. */
package com.didi.dimina.container.page;

public interface IPageHost {
    int getPageId();

    String getUrl();
}
