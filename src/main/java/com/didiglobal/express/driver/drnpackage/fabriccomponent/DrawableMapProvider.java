/*
 * Supplies drawables for EDRichTextHelper by looking an int id up in the map passed to the
 * constructor, which is kept as given; the id is boxed to Integer, so only Integer keys match, and
 * a missing id returns null.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.graphics.drawable.Drawable;

import java.util.Map;

public final class DrawableMapProvider implements EDRichTextHelper.DrawableProvider {
    public final Map drawables;

    public DrawableMapProvider(Map drawables) {
        this.drawables = drawables;
    }

    @Override
    public final Drawable getDrawable(int id) {
        return (Drawable) this.drawables.get(id);
    }
}
