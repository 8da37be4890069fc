/*
 * Routes JavaScript calls on the "Sound" component to the static methods of Sound. b builds a
 * fresh Sound for each JS-side creation. d casts the target and hands it to invoke, which selects
 * a method by name and unpacks the positional arguments, applying defaults where arguments are
 * missing.
 */
package com.didi.hummerx.comp.lib.ttssound;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Sound$$Invoker extends BaseInvoker {
  @Override
  protected Object b(JSValue jsValue, Object[] params) {
    return createSound(jsValue, params);
  }
  
  @Override
  protected Object d(Object instance, String methodName, Object[] params) {
    return invoke((Sound)instance, methodName, params);
  }
  
  protected Sound createSound(JSValue jsValue, Object[] params) {
    return new Sound();
  }
  
  /**
   * Compares the method name's hashCode first and then confirms with equals, so a colliding name
   * cannot pick a branch. index stays -1 for unknown names, and those calls return null without
   * doing anything.
   */
  protected Object invoke(Sound sound, String methodName, Object[] params) {
    int hash = methodName.hashCode();
    int index = -1;
    if (hash != -125485157) {
      if (hash != 3443508) {
        if (hash == 3540994 && methodName.equals("stop"))
          index = 2; 
      } else if (methodName.equals("play")) {
        index = 0;
      } 
    } else if (methodName.equals("playVibrate")) {
      index = 1;
    } 
    // Outcomes by index: 2 calls stop, -1 returns immediately, 0 is handled in the else branch,
    // and 1 falls through to the vibrate code below.
    if (index != 0) {
      if (index != 1) {
        if (index == 2)
          Sound.stop(); 
        return null;
      } 
    } else {
      int soundId;
      JSCallback playCallback;
      // A missing or null first argument defaults soundId to 0, which Sound.play maps to
      // NEW_ORDER_EFFECT. intValue truncates fractional values, so 7.9 becomes 7.
      if (params.length > 0 && params[0] != null) {
        soundId = ((Number)params[0]).intValue();
      } else {
        soundId = 0;
      } 
      if (params.length > 1 && params[1] != null) {
        playCallback = (JSCallback)params[1];
      } else {
        playCallback = null;
      } 
      Sound.play(soundId, playCallback);
      return null;
    } 
    // Only index 1 reaches this point, and here the callback is the first argument rather than the
    // second.
    JSCallback vibrateCallback;
    if (params.length > 0 && params[0] != null) {
      vibrateCallback = (JSCallback)params[0];
    } else {
      vibrateCallback = null;
    } 
    Sound.playVibrate(vibrateCallback);
    return null;
  }
  
  @Override
  public String getName() {
    return "Sound";
  }
}
