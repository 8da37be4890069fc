/*
 * Forwards each camera info event to the debug log under the tag given at construction, as
 * "[onEvent] " followed by the code and the result separated by a space.
 */
package com.didiglobal.express.driver.utils;

import com.didi.nb_camera.base.callback.OnInfoEventListener;
import com.didiglobal.express.driver.service.log.LogService;

public class NBCameraInfoEventAdapter implements OnInfoEventListener {

    public String logTag;

    public NBCameraInfoEventAdapter(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public void onInfoEvent(String code, String result) {
        LogService.getInstance().debug(this.logTag, "[onEvent] "+code+" "+result);
    }
}
