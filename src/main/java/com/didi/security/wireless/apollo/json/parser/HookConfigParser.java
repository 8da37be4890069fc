package com.didi.security.wireless.apollo.json.parser;

import com.didi.security.LogUtils;
import com.didi.security.utils.XorUtils;
import com.didi.security.wireless.apollo.json.bean.HookConfig;
import com.didi.security.wireless.apollo.json.bean.HookMethodConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HookConfig 专用 JSON 解析器。
 */
public final class HookConfigParser {

    /**
     * 使用预定义密钥对 Apollo 下发的字符串进行异或还原后反序列化为 HookConfig。
     *
     * @param jsonStr Apollo 中存放的密文字符串
     * @return 解析得到的 HookConfig 对象；出现异常或输入为空时返回默认配置
     */
    public static HookConfig parse(String jsonStr) {
        // The stored value is expected in XOR-ed form. Any decode, JSON or field error returns the
        // whole default config, never a partial one.
        if (jsonStr == null || jsonStr.length() == 0) {
            return HookConfig.defaultConfig();
        }
        try {
            // 使用固定密钥 1 进行简单的异或加解密
            byte[] guardKey = new byte[]{1};
            byte[] key = jsonStr.getBytes();
            String jStr = new String(XorUtils.xor(key, guardKey));

            JSONObject root = new JSONObject(jStr);

            // Missing keys default to version 1 and enabled.
            int version = root.optInt("version", 1);
            boolean enable = root.optBoolean("enable", true);

            List<HookMethodConfig> items = new ArrayList<HookMethodConfig>();
            JSONArray array = root.optJSONArray("items");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Array entries that are not objects are skipped.
                    JSONObject itemObj = array.optJSONObject(i);
                    if (itemObj == null) {
                        continue;
                    }
                    try {
                        // An item whose constructor throws is dropped silently. The rest of the
                        // list is kept.
                        HookMethodConfig item = new HookMethodConfig(
                                itemObj.optString("id", null),
                                itemObj.optBoolean("enable", true),
                                parseVersionCodes(itemObj.optJSONArray("versionCode")),
                                itemObj.optString("className", null),
                                itemObj.optString("methodName", null),
                                parseParameterTypes(itemObj.optJSONArray("parameterTypes")));
                        items.add(item);
                    } catch (Throwable e) {
                        // 某条配置非法时跳过，不影响整体解析
                    }
                }
            }

            return new HookConfig(version, enable, items);
        } catch (Throwable t) {
            LogUtils.log("parse error: " + t.getLocalizedMessage());
        }
        return HookConfig.defaultConfig();
    }

    public static List<Long> parseVersionCodes(JSONArray array) {
        List<Long> list = new ArrayList<Long>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // getLong also accepts numeric strings. Each invalid entry is dropped on its own,
                // so the list can be shorter than the array.
                list.add(array.getLong(i));
            } catch (Throwable ignored) {
            }
        }
        return list;
    }

    public static List<String> parseParameterTypes(JSONArray array) {
        List<String> list = new ArrayList<String>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            String s = array.optString(i, null);
            // Order is kept. Null and empty entries are dropped.
            if (s != null && s.length() > 0) {
                list.add(s);
            }
        }
        return list;
    }
}
