/* Stand-in for the face SDK base's bus event com.didichuxing.dfbasesdk.ottoevent.H5AppealDoneEvent:
 * the H5 appeal page submitted the appeal. */
package com.didichuxing.dfbasesdk.ottoevent;

public class H5AppealDoneEvent {
}
