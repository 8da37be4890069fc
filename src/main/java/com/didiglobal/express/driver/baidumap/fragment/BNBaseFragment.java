/*
 * Base class for the fragments FragmentNavigator shows; each subclass implements refreshUi.
 */
package com.didiglobal.express.driver.baidumap.fragment;

import androidx.fragment.app.Fragment;

public abstract class BNBaseFragment extends Fragment {

    public abstract void refreshUi();

}
