/*
 * Static helpers that mask identity strings for display and color the first occurrence of each
 * keyword in a text.
 */
package com.didichuxing.diface.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class StringUtils {

    /**
     * 隐藏身份证号码
     *
     * @return e.g. 410***********2015
     */
    public static String maskIdNumber(String idNum) {
        // Keeps the first three characters and everything from index 14 onward, with eleven
        // asterisks between. The input needs at least 14 characters or substring throws; an
        // 18-character number shows its last four.
        return idNum.substring(0, 3) + "***********" + idNum.substring(14);
    }

    /**
     * 保留首字，其余为*
     *
     * @return e.g. 张** 周***
     */
    public static String maskAllButFirst(String text) {
        // Builds one asterisk per character after the first. An empty string makes substring(0, 1)
        // throw, and a one-character text comes back unchanged.
        String mask = "";
        for (int i = 1, size = text.length(); i < size; i++) {
            mask += "*";
        }

        return text.substring(0, 1) + mask;
    }

    /**
     * 关键字突出显示
     *
     * @param text     文本
     * @param keywords 关键字列表
     * @param color    关键字的颜色
     */
    public static SpannableString highlightKeywords(String text, List<String> keywords
            , String color) {
        SpannableString spStr = new SpannableString(text);

        for (String word : keywords) {
            // indexOf finds only the first match, so later repeats of a keyword stay uncolored.
            // The color is parsed once per keyword, and an unparsable color string throws.
            int start = text.indexOf(word);
            if (start < 0) {
                // 文本中不含该关键字
                continue;
            }
            int end = start + word.length();
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
            spStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spStr;
    }
}
