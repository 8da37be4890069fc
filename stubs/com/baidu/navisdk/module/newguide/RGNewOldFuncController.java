// Stand-in for the navigation SDK's guide panel controller: its bottom edge (0 while no guide panel is shown).
package com.baidu.navisdk.module.newguide;

public class RGNewOldFuncController {
    private static final RGNewOldFuncController INSTANCE = new RGNewOldFuncController();

    public static RGNewOldFuncController getInstance() {
        return INSTANCE;
    }

    public int getBottomOffset() {
        return 0;
    }
}
