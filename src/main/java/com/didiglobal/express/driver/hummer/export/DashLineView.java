/*
 * Draws a dashed stroke for Hummer pages, with its size, dash pattern and color supplied as a
 * parameter map. setParameters stores the map entries in the public fields, rebuilds the
 * DashPathEffect from the dash and gap lengths and calls invalidate. onDraw then applies the
 * stored color and effect to the shared Paint and strokes a path down the left edge, from the top
 * to viewHeight. The Paint and Path are created once and reused on every draw.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.view.View;

import com.didi.hummer.render.utility.DPUtil;

import java.util.Map;

public class DashLineView extends View {
    public int viewWidth;
    public float viewHeight;
    public int dashLength;
    public int dashSpacing;
    public String lineColor;
    public boolean horizontal;
    public final Paint paint = new Paint();
    public final Path path;
    public PathEffect pathEffect;

    public DashLineView(Context context) {
        super(context);
        // 设置画笔的样式
        paint.setStyle(Paint.Style.STROKE);  // 这里设置为STROKE表示线性绘制
        path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 沿左边缘绘制一条竖直虚线
        if (!TextUtils.isEmpty(lineColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a
            // bad lineColor fails at draw time rather than in setParameters.
            paint.setColor(Color.parseColor(lineColor));
        }
        // 定义虚线的路径
        path.reset();
        // The path is reset just before this, so repeated draws don't pile up segments.
        path.moveTo(0, 0);  // 设置起始点
        path.lineTo(0, viewHeight);  // 设置结束点
        // Until setParameters has run, pathEffect is null and the line is drawn solid.
        if (pathEffect != null) {
            paint.setPathEffect(pathEffect);
        }

        canvas.drawPath(path, paint);  // 绘制路径
    }

    public void setParameters(Map<String, Object> params) {
        // A null or empty map returns early, keeping earlier values and the existing dash effect.
        if (params == null || params.isEmpty()) {
            return;
        }
        if (params.containsKey("lineViewWidth") && params.get("lineViewWidth") != null) {
            // The width, dash and spacing entries are cast to Long, so they must arrive as
            // integral numbers; a Double in any of them throws ClassCastException.
            this.viewWidth = DPUtil.a(getContext(), ((Long) params.get("lineViewWidth")).longValue());
        }
        if (params.containsKey("lineViewHeight") && params.get("lineViewHeight") != null) {
            Object lineViewHeight = params.get("lineViewHeight");
            // Height accepts a Double or a Long; any other type is ignored and the old height
            // stays.
            if (lineViewHeight instanceof Double) {
                this.viewHeight = DPUtil.a(getContext(), ((Double) params.get("lineViewHeight")).floatValue());
            } else if (lineViewHeight instanceof Long) {
                this.viewHeight = DPUtil.a(getContext(), ((Long) params.get("lineViewHeight")).intValue());
            }
        }
        if (params.containsKey("lineLength") && params.get("lineLength") != null) {
            this.dashLength = DPUtil.a(getContext(), ((Long) params.get("lineLength")).longValue());
        }
        if (params.containsKey("lineSpacing") && params.get("lineSpacing") != null) {
            this.dashSpacing = DPUtil.a(getContext(), ((Long) params.get("lineSpacing")).longValue());
        }
        if (params.containsKey("lineColor") && params.get("lineColor") != null) {
            this.lineColor = (String) params.get("lineColor");
        }
        if (params.containsKey("isHorizonal") && params.get("isHorizonal") != null) {
            this.horizontal = (boolean) params.get("isHorizonal");
        }
        // dashLength 虚线的显示长度 dashSpacing 虚线的间隔
        float[] intervals = {dashLength, dashSpacing, dashLength, dashSpacing};
        // 控制虚线的显示长度和间隔
        pathEffect = new DashPathEffect(intervals, 1);
        invalidate();
    }

}
