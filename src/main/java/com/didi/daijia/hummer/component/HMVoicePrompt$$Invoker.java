/*
 * Routes script calls to HMVoicePrompt by method name. Every target is static, so the instance
 * from createInstance is never used. The three "is" queries return a boxed Boolean, while the play
 * and stop methods and any unknown name return null. Missing arguments take defaults: text and
 * callbacks become null, priority becomes 0, and atFirst becomes false.
 */
package com.didi.daijia.hummer.component;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMVoicePrompt$$Invoker extends BaseInvoker {

    @Override
    public String getName() {
        return "HMVoicePrompt";
    }

    @Override
    protected Object b(JSValue caller, Object[] args) {
        return this.createInstance(caller, args);
    }

    protected HMVoicePrompt createInstance(JSValue caller, Object[] args) {
        return new HMVoicePrompt();
    }

    @Override
    protected Object c(Object instance, String methodName, Object[] args) {
        return this.invoke((HMVoicePrompt) instance, methodName, args);
    }

    protected Object invoke(HMVoicePrompt instance, String methodName, Object[] args) {
        Object result = null;
        switch (methodName) {
            case "isPlaying":
                result = HMVoicePrompt.isPlaying();
                break;
            case "isTtsPlaying":
                result = HMVoicePrompt.isTtsPlaying();
                break;
            case "isVoicePlaying":
                result = HMVoicePrompt.isVoicePlaying();
                break;
            case "stopTts":
                HMVoicePrompt.stopTts();
                break;
            case "pauseTts":
                HMVoicePrompt.pauseTts();
                break;
            case "resumeTts":
                HMVoicePrompt.resumeTts();
                break;
            case "stopAndRemoveTtsQueue":
                HMVoicePrompt.stopAndRemoveTtsQueue();
                break;
            case "playTtsByPriority":
                // priority is narrowed with intValue, so 2.9 becomes 2. A missing priority becomes
                // 0, which is outside 1 to 3, so playTtsByPriority reports it as a failure.
                HMVoicePrompt.playTtsByPriority(args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null
                        , args.length > 1 ? (args[1] != null ? ((Number) args[1]).intValue() : 0) : 0, args.length > 2 ? (args[2] != null ? (JSCallback) args[2] : null) : null);
                break;
            case "insetTtsAtFirst":
                // If args[1] is present it must be a Boolean; a number or string fails the cast
                // with ClassCastException.
                HMVoicePrompt.insetTtsAtFirst(args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null
                        , args.length > 1 ? (args[1] != null ? ((Boolean) args[1]).booleanValue() : false) : false, args.length > 2 ? (args[2] != null ? (JSCallback) args[2] : null) : null);
                break;
            case "stopVoice":
                HMVoicePrompt.stopVoice();
                break;
            case "playVoice":
                // voiceUrl goes through String.valueOf when present. A missing one becomes null,
                // which playVoice answers with failure.
                HMVoicePrompt.playVoice(args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null, args.length > 1 ? (args[1] != null ? (JSCallback) args[1] : null) : null);
                break;
            default:
                break;
        }
        return result;
    }
}
