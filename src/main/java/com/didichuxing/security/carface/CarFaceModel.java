/*
 * Maps sound file names to the raw audio resource ids bundled with the module so callers can look
 * a sound up by name. The static initializer fills soundResIds once when the class loads, and
 * getRawResId reads it; isEnabled always returns true.
 */
package com.didichuxing.security.carface;

import com.didichuxing.security.model.carface.R;

import java.util.HashMap;
import java.util.Map;

public class CarFaceModel {

  public static boolean isEnabled() {
    return true;
  }

  /**
   * Each key is the resource's name followed by ".mp3", so a lookup needs the full file name, and
   * keys are case-sensitive. The map is a plain public HashMap, so entries put into it elsewhere
   * are also found by getRawResId.
   */
  public static final Map<String, Integer> soundResIds = new HashMap<>();

  static {
    soundResIds.put("car_guide_closedoubleflash.mp3",
        R.raw.car_guide_closedoubleflash);
    soundResIds.put("carface_car_guide_normal.mp3",
        R.raw.carface_car_guide_normal);
    soundResIds.put("carface_car_guide_random.mp3",
        R.raw.carface_car_guide_random);
    soundResIds.put("carface_car_incomplete.mp3",
        R.raw.carface_car_incomplete);
    soundResIds.put("carface_chetouchewei_guide.mp3",
        R.raw.carface_chetouchewei_guide);
    soundResIds.put("carface_click_to_focus.mp3",
        R.raw.carface_click_to_focus);
    soundResIds.put("carface_focusing_not_move.mp3",
        R.raw.carface_focusing_not_move);
    soundResIds.put("carface_good.mp3",
        R.raw.carface_good);
    soundResIds.put("carface_good_stay_still.mp3",
        R.raw.carface_good_stay_still);
    soundResIds.put("carface_high_light.mp3",
        R.raw.carface_high_light);
    soundResIds.put("carface_keep_light.mp3",
        R.raw.carface_keep_light);
    soundResIds.put("carface_low_light.mp3",
        R.raw.carface_low_light);
    soundResIds.put("carface_no_car.mp3",
        R.raw.carface_no_car);
    soundResIds.put("carface_not_detect_plate.mp3",
        R.raw.carface_not_detect_plate);
    soundResIds.put("carface_plate_incomplete.mp3",
        R.raw.carface_plate_incomplete);
    soundResIds.put("carface_plate_unsharpness.mp3",
        R.raw.carface_plate_unsharpness);
    soundResIds.put("carface_recording.mp3",
        R.raw.carface_recording);
    soundResIds.put("carface_shoot_failed.mp3",
        R.raw.carface_shoot_failed);
    soundResIds.put("carface_shoot_front.mp3",
        R.raw.carface_shoot_front);
    soundResIds.put("carface_shoot_rear.mp3",
        R.raw.carface_shoot_rear);
    soundResIds.put("carface_too_brigtness.mp3",
        R.raw.carface_too_brigtness);
    soundResIds.put("carface_too_close.mp3",
        R.raw.carface_too_close);
    soundResIds.put("carface_too_far.mp3",
        R.raw.carface_too_far);
    soundResIds.put("carface_verify.mp3",
        R.raw.carface_verify);
    soundResIds.put("carface_verify_video.mp3",
        R.raw.carface_verify_video);
  }

  /**
   * Returns -1 when the name has no entry: getRawResId("carface_good.mp3") gives
   * R.raw.carface_good, while getRawResId("carface_good") without the extension gives -1. A null
   * name also gives -1, since HashMap.get(null) returns null when no null key was stored.
   */
  public static int getRawResId(String text) {
    Integer resId = soundResIds.get(text);
    if (resId == null) {
      return -1;
    }
    return resId.intValue();
  }

}
