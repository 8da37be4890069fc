package com.didi.security.wireless.env.assistant;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * 从Settings读取默认数字助理信息。
 */
public class AssistantInfo {

  public static String getAssistantInfo(Context context) {
    JSONObject infoJson = new JSONObject();
    try {
      // Unset settings come back null. Putting a null value leaves the key out of the JSON.
      String assistant = Settings.Secure.getString(context.getContentResolver(), "assistant");
      String vis = Settings.Secure.getString(context.getContentResolver(), "voice_interaction_service");

      infoJson.put("asst", assistant);
      infoJson.put("vis", vis);

      return infoJson.toString();
    } catch (Throwable e) {
      try {
        // 记录异常类型
        infoJson.put("err", e.getClass().getName());
      } catch (Throwable ignored) {
      }
    }

    // Any failure returns "{}", the same as when neither setting is present.
    return "{}";
  }
}
