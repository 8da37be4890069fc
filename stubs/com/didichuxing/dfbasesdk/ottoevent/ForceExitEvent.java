// Stand-in for the face SDK's bus event asking the face pages to close (DiFaceFacade.forceExit).
package com.didichuxing.dfbasesdk.ottoevent;

public class ForceExitEvent {
}
