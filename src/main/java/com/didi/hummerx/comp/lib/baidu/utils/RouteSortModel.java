/*
 * Pairs a route-preference display name with its numeric preference value. It maps that value to a
 * selected or normal drawable for a route-sorting list.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

import com.didi.hummerx.comp.lib.baidu.R;

public class RouteSortModel {
    /**
     * Matched against fixed values in getIconResource, and any value not listed there gets the
     * default icons.
     */
    public int mPreferValue;
    public String mItemName;

    /**
     * name goes to mItemName and type to mPreferValue. Neither is validated, so any int is
     * accepted.
     */
    public RouteSortModel(String name, int type) {
        super();
        mItemName = name;
        mPreferValue = type;
    }

    /**
     * 按路线偏好值返回对应图标
     */
    public int getIconResource(boolean isSelected) {
        int id;
        // Values are matched exactly, not as bit flags. A combined value such as 4 | 8 = 12
        // matches no case and falls to the default icons.
        switch (mPreferValue) {
            case 256:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_time_first_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_time_first_normal;
                }
                break;
            case 128:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_distance_first_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_distance_first_normal;
                }
                break;
            case 16:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_avoid_traffic_jam_normal;
                }
                break;
            case 512:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_road_first_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_road_first_normal;
                }
                break;
            case 4:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_nohighway_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_nohighway_normal;
                }
                break;
            case 8:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_notoll_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_notoll_normal;
                }
                break;
            // 1024 reuses the same drawables as 8, so these two preferences show identical icons.
            case 1024:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_notoll_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_notoll_normal;
                }
                break;
            // This branch also covers 0, negative values and any value not listed above.
            default:
                if (isSelected) {
                    id = R.drawable.nsdk_drawable_route_sort_default_selected;
                } else {
                    id = R.drawable.nsdk_drawable_route_sort_default_normal;
                }
                break;
        }
        return id;
    }
}
