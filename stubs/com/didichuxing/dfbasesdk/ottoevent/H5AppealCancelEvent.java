/* Stand-in for the face SDK base's bus event com.didichuxing.dfbasesdk.ottoevent.H5AppealCancelEvent:
 * the H5 appeal page was left without submitting. */
package com.didichuxing.dfbasesdk.ottoevent;

public class H5AppealCancelEvent {
}
