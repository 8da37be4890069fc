// Stand-in for NewbieGuide (com.app.hubert.guide.model): a lit area of the screen, a view's bounds
// (plus padding) or a given rectangle, drawn in one shape.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {
    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    final View view;
    final RectF rect;
    final Shape shape;
    final int round;
    final int padding;

    HighLight(View view, RectF rect, Shape shape, int round, int padding) {
        this.view = view;
        this.rect = rect;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
    }

    /** Its bounds in the coordinates of {@code host}. */
    public RectF getRectF(View host) {
        if (view == null) {
            return new RectF(rect);
        }
        int[] at = new int[2];
        int[] hostAt = new int[2];
        view.getLocationInWindow(at);
        host.getLocationInWindow(hostAt);
        float left = at[0] - hostAt[0] - padding;
        float top = at[1] - hostAt[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2 * padding, top + view.getHeight() + 2 * padding);
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }
}
