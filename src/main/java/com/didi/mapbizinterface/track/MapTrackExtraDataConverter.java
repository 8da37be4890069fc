/*
 * Copies track extra data between the point and message types in both directions, carrying only
 * satellite_num and original_loc_source through each type's Builder; a null input yields null.
 */
package com.didi.mapbizinterface.track;

import com.didi.mapbizinterface.protobuf.MapTrackExtraMessageData;
import com.didi.mapbizinterface.protobuf.MapTrackExtraPointData;

public class MapTrackExtraDataConverter {

    /**
     * Any other field on the point data is dropped, so a round trip through toPointData keeps just
     * these two values.
     */
    public static MapTrackExtraMessageData toMessageData(MapTrackExtraPointData pointData) {
        if (pointData != null) {
            return new MapTrackExtraMessageData.Builder()
                    .satellite_num(pointData.satellite_num)
                    .original_loc_source(pointData.original_loc_source)
                    .build();
        }

        return null;
    }

    /**
     * Mirror of toMessageData, with the same two fields and the same null handling.
     */
    public static MapTrackExtraPointData toPointData(MapTrackExtraMessageData messageData) {
        if (messageData != null) {
            return new MapTrackExtraPointData.Builder()
                    .satellite_num(messageData.satellite_num)
                    .original_loc_source(messageData.original_loc_source)
                    .build();
        }

        return null;
    }
}
