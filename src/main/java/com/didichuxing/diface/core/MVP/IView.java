/*
 * Contract for a view that can supply an Android `Context`.
 */
package com.didichuxing.diface.core.MVP;

import android.content.Context;

public interface IView {
    Context getContext();
}
