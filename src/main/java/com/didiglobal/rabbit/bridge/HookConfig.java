/*
 * Configures hooking with a list of paths, an on/off switch and a log switch. NONE gives a fresh
 * empty list on each call and keeps hooks off, yet keeps logging on.
 */
package com.didiglobal.rabbit.bridge;

import java.util.ArrayList;
import java.util.List;

public interface HookConfig {
    HookConfig NONE = new HookConfig() {
        @Override
        public List<String> getHookPaths() {
            return new ArrayList<>();
        }

        @Override
        public boolean isHookEnabled() {
            return false;
        }

        @Override
        public boolean isLogEnabled() {
            return true;
        }
    };

    List<String> getHookPaths();

    boolean isHookEnabled();

    boolean isLogEnabled();
}
