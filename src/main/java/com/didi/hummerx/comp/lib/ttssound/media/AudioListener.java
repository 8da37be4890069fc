/*
 * Receives each AudioTask a manager hands off for playback.
 */
package com.didi.hummerx.comp.lib.ttssound.media;

import com.didi.hummerx.comp.lib.ttssound.model.AudioTask;

public interface AudioListener {
    void onAudioTask(AudioTask task);
}
