package com.didiglobal.rabbit.bridge;

/**
 * The app's DRN (React Native bundle) download strategy, read by DrnStrategy.
 */
public interface DrnConfig {

    DrnConfig NONE = new DrnConfig() {
        @Override
        public String strategyJson() {
            return "";
        }

        @Override
        public int strategyVersion() {
            return 0;
        }
    };

    /**
     * {"enable": 0|1, "strategy_v2": n}; text that is not JSON turns the strategy off.
     */
    String strategyJson();

    int strategyVersion();
}
