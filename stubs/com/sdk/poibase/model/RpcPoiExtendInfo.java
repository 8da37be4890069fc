// Stand-in for the POI SDK (its server is not available): the extra data of a POI.
package com.sdk.poibase.model;

import com.sdk.poibase.model.startpoint.StartBubbleInfo;
import java.io.Serializable;

/**
 * Extra data of a start point: parking property, label and status, and its bubble.
 */
public class RpcPoiExtendInfo implements Serializable {
    public String start_parking_property;
    public int descLabelType;
    public String statusType;
    public StartBubbleInfo startBubbleInfo;
}
