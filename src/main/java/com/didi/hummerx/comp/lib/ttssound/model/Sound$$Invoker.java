/*
 * Bridges script calls on the "Sound" object to the static methods of Sound. A plain Sound is
 * created for each script instance. invoke unpacks the positional argument array for the named
 * call and forwards it. The instance passed as thiz is never used, and every call returns null to
 * the script.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Sound$$Invoker extends BaseInvoker<Sound> {

    @Override
    public String getName() {
        return "Sound";
    }

    @Override
    public Sound createInstance(JSValue data, Object[] args) {
        return new Sound();
    }

    @Override
    public Object invoke(Sound thiz, String name, Object[] args) {
        // The cases match the @JsMethod names and the Java method names ("play", "priorityPlay").
        // Any unmatched name falls through and returns null.
        switch (name) {
            case "playSystemSoundId":
            case "play":
                // Missing or null arguments become 0 for numbers and null for callbacks. A
                // non-Number first argument throws ClassCastException. For example, args {7} gives
                // soundID 7 and no callback.
                int soundID = args.length > 0 ? (args[0] != null ? ((Number) args[0]).intValue() : 0) : 0;
                JSCallback callback = args.length > 1 ? (args[1] != null ? (JSCallback) args[1] : null) : null;
                Sound.play(soundID, callback);
                break;
            case "playUrl":
                // String.valueOf turns any value into text, so a number 5 arrives as "5".
                String url = args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null;
                String ttsContent = args.length > 1 ? (args[1] != null ? String.valueOf(args[1]) : null) : null;
                // The type is third, so playUrl("a") passes url "a", ttsContent null and type 0.
                int voicePlayType = args.length > 2 ? (args[2] != null ? ((Number) args[2]).intValue() : 0) : 0;
                Sound.playUrl(url, ttsContent, voicePlayType);
                break;
            case "playVibrate":
                JSCallback callback2 = args.length > 0 ? (args[0] != null ? (JSCallback) args[0] : null) : null;
                Sound.playVibrate(callback2);
                break;
            case "priorityPlaySystemSoundId":
            case "priorityPlay":
                // The order here is user type, voice type, then callback, unlike play where the
                // callback is second.
                int relevanceUserType = args.length > 0 ? (args[0] != null ? ((Number) args[0]).intValue() : 0) : 0;
                int voiceType = args.length > 1 ? (args[1] != null ? ((Number) args[1]).intValue() : 0) : 0;
                JSCallback callback1 = args.length > 2 ? (args[2] != null ? (JSCallback) args[2] : null) : null;
                Sound.priorityPlay(relevanceUserType, voiceType, callback1);
                break;
            case "stop":
                // stop reads no arguments, so any passed are ignored.
                Sound.stop();
                break;
        }
        return null;
    }
}
