/*
 * Builds the list of app-specific DoKit tools in a fixed order: ten kits always, plus the
 * core-interface check kit only when the net-pass feature is enabled.
 */
package com.didiglobal.express.driver.dokit;

import com.didichuxing.doraemonkit.kit.AbstractKit;

import java.util.ArrayList;
import java.util.List;

public class DoraemonSelfKit {

    public static List<AbstractKit> getSelfKits() {
        List<AbstractKit> kits = new ArrayList<>();
        kits.add(new ChangeEnvKit());
        kits.add(new DRNDebugPanelKit());
        kits.add(new TestDRNKit());
        kits.add(new MockLocationKit());
        kits.add(new DeveloperKit());
        kits.add(new HummerEnvKit());
        kits.add(new TestHummerKit());
        kits.add(new MaitKit());
        kits.add(new RecruitKit());
        kits.add(new StarboxKit());

        // Evaluated each time the list is built; when the flag is off, the interception toggle is
        // not offered.
        if (CoreInterfaceTool.INSTANCE.getNetPassEnabled()) {
            kits.add(new CoreInterfaceCheckKit());
        }

        return kits;
    }
}
