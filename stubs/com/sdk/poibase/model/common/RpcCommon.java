// Stand-in for the POI SDK (its server is not available): the common addresses.
package com.sdk.poibase.model.common;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcCommon implements Serializable {
    public ArrayList<RpcCommonPoi> commonAddresses;
    public int homeCompanySwitch;
}
