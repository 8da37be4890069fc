/* Stand-in for the mini-program container SDK (outside code): title and text that explain why a
 * permission is asked. */
package com.didi.dimina.container.bridge.permission;

public class PermissionDescInfo {
    public final String title;
    public final String desc;

    public PermissionDescInfo(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }
}
