// Stand-in for the navigation SDK's charge-station list panel: its height over the map (0 while not shown).
package com.baidu.navisdk.pronavi.newenergy.ui.charge;

public class RGChargeStationListComponent {
    public static int offset;
}
