/* Stand-in for the mini-program container SDK (outside code): the options of a navigation (target
 * url, open type). */
package com.didi.dimina.container.bean;

public class NavigateConfig {
    public String url;
    public String openType;
}
