/*
 * Routes script calls on the "TTS" object to the static speech methods of TTS. Both speaking
 * routes unpack text and then a priority number from the argument array. Each returns null, and
 * the thiz instance is not used.
 */
package com.didi.hummerx.comp.lib.ttssound.model;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class TTS$$Invoker extends BaseInvoker<TTS> {

    @Override
    public String getName() {
        return "TTS";
    }

    @Override
    public TTS createInstance(JSValue data, Object[] args) {
        return new TTS();
    }

    @Override
    public Object invoke(TTS thiz, String name, Object[] args) {
        // The cases match the Java method names and the exported names "speaking" and
        // "prioritySpeaking". Any other name, including pause and resume, returns null without
        // doing anything.
        switch (name) {
            case "speaking":
            case "playTtsByPriority":
                // A number 12 passed as text arrives as "12". A missing or null priority becomes
                // 0, and a non-Number priority throws ClassCastException.
                String text = args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null;
                int playPriorityType = args.length > 1 ? (args[1] != null ? ((Number) args[1]).intValue() : 0) : 0;
                TTS.playTtsByPriority(text, playPriorityType);
                break;
            case "prioritySpeaking":
            case "playTtsPrioritySpeaking":
                String text2 = args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null;
                // The unpacking matches the speaking route, but the values go to
                // playTtsPrioritySpeaking instead.
                int playPriorityType2 = args.length > 1 ? (args[1] != null ? ((Number) args[1]).intValue() : 0) : 0;
                TTS.playTtsPrioritySpeaking(text2, playPriorityType2);
                break;
            case "stop":
                // No arguments are read, so any extra ones are ignored.
                TTS.stop();
                break;
        }
        return null;
    }
}
