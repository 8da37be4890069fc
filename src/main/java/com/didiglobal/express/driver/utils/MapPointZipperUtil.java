package com.didiglobal.express.driver.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线点数超过上限时进行抽稀的工具类
 */
public class MapPointZipperUtil {

    /**
     * 限制路线点数
     */
    @Nullable
    public static List<DDLatLng> limitRoutePoints(@Nullable List<DDLatLng> originPoints, @NonNull Integer limitSize) {
        // Null, empty or already-small input is returned as the same object; otherwise a new list
        // comes back.
        if (ListUtil.isEmpty(originPoints)) {
            return originPoints;
        }

        if (originPoints.size() <= limitSize) {
            return originPoints;
        }

        List<DDLatLng> limitedPoints = new ArrayList<>(originPoints);
        // 偶数抽稀,除2
        while (limitedPoints.size() > 2 * limitSize) {
            List<DDLatLng> evenPoints = new ArrayList<>();
            // 偶数个,添加奇数点,移除偶数点
            if (limitedPoints.size() % 2 == 0) {
                for (int i = 0; i < limitedPoints.size() - 2; i += 2) {
                    evenPoints.add(limitedPoints.get(i));
                }
                evenPoints.add(limitedPoints.get(limitedPoints.size() - 1));
            } else { // 奇数个,隔点保留,首尾均保留
                for (int i = 0; i < limitedPoints.size(); i += 2) {
                    evenPoints.add(limitedPoints.get(i));
                }
            }
            limitedPoints = new ArrayList<>(evenPoints);
        }
        // BF抽稀,将list分成removeCount份,每份移除中间的一个点
        List<DDLatLng> bfPoints = new ArrayList<>();
        // The loop leaves at most 2 × limitSize points, so removeCount is never more than
        // limitSize.
        int removeCount = limitedPoints.size() - limitSize;
        if (removeCount <= 0) {
            // 不需要移除
            return limitedPoints;
        }
        // Chunk size is the rounded-up quotient, and each chunk drops its middle point. For
        // example, 25 points with limit 15 give removeCount 10, chunks of 3 and a one-point last
        // chunk that is kept, so 8 points go and 17 remain.
        int averageCount = limitedPoints.size() % removeCount == 0 ? limitedPoints.size() / removeCount : limitedPoints.size() / removeCount + 1; //  每一份的数据个数
        List<List<DDLatLng>> splitList = Lists.partition(limitedPoints, averageCount);
        for (int i = 0; i < splitList.size(); i++) {
            List<DDLatLng> chunk = splitList.get(i);
            // A two-point first chunk keeps its first point, and a two-point last chunk keeps its
            // last, so the route ends survive.
            if (i == 0
                    && chunk.size() == 2) {
                bfPoints.add(chunk.get(0));
            } else if (i == splitList.size() - 1
                    && chunk.size() == 2) {
                bfPoints.add(chunk.get(1));
            } else {
                for (int j = 0; j < chunk.size(); j++) { // 移除每份中间的点
                    if (j == (chunk.size() / 2) && chunk.size() > 1) {
                        continue;
                    }
                    bfPoints.add(chunk.get(j));
                }
            }
        }
        // 兜底移除算法,尽量确保list大小小于等于曲线上限
        List<DDLatLng> resultPoints = new ArrayList<>(bfPoints);
        // Removes points starting at index 1, stepping 2 over the shrinking list, e.g. 17 down to
        // 15. If the index runs past the end, fewer are removed and the warning below fires.
        if (resultPoints.size() > limitSize) {
            int size = resultPoints.size() - limitSize;
            int startIndex = 1;
            for (int i = 0; i < size; i++) {
                if (startIndex < resultPoints.size()) {
                    resultPoints.remove(startIndex);
                }
                startIndex += 2;
            }
        }
        if (resultPoints.size() > limitSize) {
            LogService.getInstance().warnWithTag("MapPointZipperUtil", "当前点数量过滤后仍然超过限制，过滤后点数量=" + resultPoints.size());
        }
        return resultPoints;
    }
}
