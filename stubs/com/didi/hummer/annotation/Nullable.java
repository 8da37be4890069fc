// Stand-in for the Hummer SDK (com.didi.hummer): nullability marker.
package com.didi.hummer.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
