/*
 * Static helpers for an Android app's string handling: XML escaping, phone and URL tidying, and
 * brace-marked text turned into colored spans. It also reads values cached under one namespace and
 * key in the Hummer Memory and Storage modules, measures and truncates text counting CJK
 * characters as two columns, and parses dates by choosing a SimpleDateFormat pattern from the
 * input's shape. The class holds no mutable state beyond the public static EMAIL_PATTERN field.
 * Lookups go getCachedValue → getFromMemory → getFromStorage, and parseDate hands its chosen
 * format to parseDateWithFormat. The width helpers all classify characters through isChineseChar.
 */
package com.didiglobal.express.driver.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.didi.hummer.module.Memory;
import com.didi.hummer.module.Storage;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.zip.Adler32;

public abstract class StringUtil {
    /**
     * Compared case-insensitively by isEmptyOrNullString, so a literal "null" string counts as
     * empty.
     */
    public static final String STR_NULL = "null";
    /**
     * Key shared by getFromMemory and getFromStorage; both look it up under NAME_SPACE.
     */
    public static final String MEMORY_KEY = "memory_storage_module_id_key";
    public static final String NAME_SPACE = "_HUMMER_SDK_NAMESPACE_DEFAULT_";
    public static final String TAG = "StringUtil";

    /**
     * Separator used by joinWithSemicolon and splitBySemicolon, so their outputs round-trip.
     */
    public static final String DB_COLUMN_SEPARATE = ";";

    /**
     * Local part is word characters, dots and hyphens; the domain is either a bracketed
     * dotted-number prefix or dot-terminated labels, ending in 2–4 letters or 1–3 digits.
     */
    public static Pattern EMAIL_PATTERN = Pattern
            .compile("^([\\w-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([\\w-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

    public static String escapeXml(String strData) {
        if (strData == null) {
            return "";
        }
        // "&" is replaced first so the ampersands introduced by later entities are not escaped a
        // second time.
        return strData.replaceAll("&", "&amp;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll("'", "&apos;")
                .replaceAll("\"", "&quot;");
    }

    public static String unescapeXml(String strData) {
        if (strData == null) {
            return "";
        }
        // &amp; is decoded last so that "&amp;lt;" becomes "&lt;" and not "<".
        return strData.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&apos;", "'")
                .replaceAll("&quot;", "\"")
                .replaceAll("&amp;", "&");
    }

    /**
     * Strips a +86, 86 or 0086 prefix only when the whole string passes isPhoneNumber, so short
     * numbers or those with other characters come back trimmed but otherwise unchanged.
     */
    public static String normalizePhone(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        str = str.trim();
        if (isPhoneNumber(str)) {
            if (str.startsWith("+86")) {
                str = str.substring(3);
            } else if (str.startsWith("86")) {
                str = str.substring(2);
            } else if (str.startsWith("0086")) {
                str = str.substring(4);
            }
        }
        return str;
    }

    /**
     * For "+86" the same three prefixes as normalizePhone are removed without the phone-format
     * check; for any other code only that exact prefix is removed.
     */
    public static String stripCountryCode(String str, String cc) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        str = str.trim();
        if ("+86".equals(cc)) {
            if (str.startsWith("+86")) {
                str = str.substring(3);
            } else if (str.startsWith("86")) {
                str = str.substring(2);
            } else if (str.startsWith("0086")) {
                str = str.substring(4);
            }
        } else {
            if (str.startsWith(cc)) {
                return str.substring(cc.length());
            }
        }
        return str;
    }

    public static String removeDoubleSlashes(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuffer sb = new StringBuffer(url);
        int index = sb.indexOf("//");
        index = sb.indexOf("//", index + 2);
        while (index != -1) {
            sb.deleteCharAt(index);
            index = sb.indexOf("//", index + 1);
        }
        return sb.toString();
    }

    public static Spanned toHtmlSpanned(String htmlString) {
        String html = null == htmlString ? "" : htmlString;
        // "\r\n" is replaced before "\n" so a Windows line break yields one <br>, not a stray "\r"
        // plus <br>.
        html = html.replace("\r\n", "<br>");
        html = html.replace("\n", "<br>");
        return Html.fromHtml(html);
    }

    public static SpannableString highlightTextDefault(String text) {
        // Fixed ARGB highlight color; -1 as size means no size span is added.
        return StringUtil.highlightTextWithSize(text, 0xFFFF4A04, -1);
    }

    public static SpannableString highlightText(String text, int color) {
        return StringUtil.highlightTextWithSize(text, color, -1);
    }

    /**
     * Text inside {} is shown without the braces and gets the color span, plus an AbsoluteSizeSpan
     * in dp when textSizeDP is positive.
     */
    public static SpannableString highlightTextWithSize(String text, int color, int textSizeDP) {
        if (null == text) {
            return new SpannableString("");
        }
        // The displayed text drops brace pairs, so every span offset below must be mapped from the
        // braced text to this shorter string.
        String plainText = text.replaceAll("\\{([^}]*)\\}", "$1");
        SpannableString spannableString = new SpannableString(plainText);

        int plainTextLength = 0;
        int curPosInOriginalText = 0; // 原始字符串（包含{}）的当前思考位置
        while (curPosInOriginalText < text.length()) {
            // An unmatched "{" or missing "}" ends the loop; the remaining text keeps its braces
            // and gets no span.
            int beginTagPos = text.indexOf("{", curPosInOriginalText);
            if (beginTagPos == -1) {
                break;
            }

            int endTagPos = text.indexOf("}", beginTagPos);
            if (endTagPos == -1) {
                break;
            }

            // Trace "ab{cd}e{f}" (plain "abcdef"): first pass begin=2, end=5 gives span [2,4) "cd"
            // and cursor 6; second pass begin=7 adds gap 1 to length 4, giving span [5,6) "f".
            int negativePos = beginTagPos - curPosInOriginalText;
            int highlightBeginPos = negativePos + plainTextLength;
            // plainTextLength now marks the end of the current highlight in the plain text and is
            // the base for the next gap.
            plainTextLength = highlightBeginPos + (endTagPos - beginTagPos - 1);
            curPosInOriginalText = endTagPos + 1;
            // Guards setSpan against an end beyond the plain text, which would throw.
            if (plainTextLength <= spannableString.length()) {
                spannableString.setSpan(new ForegroundColorSpan(color),
                        highlightBeginPos, plainTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (textSizeDP > 0) {
                    spannableString.setSpan(new AbsoluteSizeSpan(textSizeDP, true),
                            highlightBeginPos, plainTextLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Memory is checked first; Storage is read only when Memory gives null or empty, and a null
     * result becomes "".
     */
    public static String getCachedValue(String jsName) {
        String value = getFromMemory(jsName);
        if (TextUtils.isEmpty(value)) {
            value = getFromStorage(jsName);
        }
        return value == null ? "" : value;
    }

    public static String getFromMemory(String jsName) {
        try {
            // The Memory entry is expected to be a map from script name (without ".js") to value;
            // any other type falls through to "".
            Object hummerStorage = Memory.get(StringUtil.NAME_SPACE, StringUtil.MEMORY_KEY);
            if (hummerStorage instanceof Map) {
                String key = (jsName.replace(".js", ""));
                Map<String, String> cache = (Map<String, String>) hummerStorage;
                if (cache.containsKey(key)) {
                    return cache.get(key);
                }
            }
        } catch (Exception e) {
            // Failures such as a non-string value in the map are logged and reported as "".
            LogService.getInstance().errorWithThrowable(e);
        }
        return "";
    }

    public static String getFromStorage(String jsName) {
        try {
            // The Storage entry is read as JSON text and parsed into a map; a missing entry or bad
            // JSON throws into the catch below and yields "".
            Object hummerStorage = Storage.get(StringUtil.NAME_SPACE, StringUtil.MEMORY_KEY);
            Gson gson = new Gson();
            String json = hummerStorage.toString();
            Map<String, String> cache = gson.fromJson(json, Map.class);
            String key = (jsName.replace(".js", ""));
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        return "";
    }

    public static String extractJsName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int spos = url.lastIndexOf("//");
        int epos = url.lastIndexOf(".js");
        if (spos != -1 && epos != -1) {
            return url.substring(spos + 2, epos);
        }
        return "";
    }

    /**
     * Rounds half the display width up: "a中" has width 3, giving 2.
     */
    public static int getHalfLength(String str) {
        return (int) Math.ceil(getDisplayWidth(str) / 2.0D);
    }

    /**
     * Each char counts 1, plus 1 more when isChineseChar holds, so "ab中" has width 4; null gives
     * 0.
     */
    public static int getDisplayWidth(String str) {
        int result = 0;
        if (str == null) {
            return result;
        }
        for (char cc : str.toCharArray()) {
            result++;
            if (isChineseChar(cc)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Keeps the longest prefix whose display width fits in width, never splitting a double-width
     * char: "a中b" with width 2 gives "a", with width 3 gives "a中".
     */
    public static String truncateByWidth(String str, int width) {
        if (str == null) {
            return str;
        }
        int i = 0;
        for (char cc : str.toCharArray()) {
            i++;
            width--;
            if (isChineseChar(cc)) {
                width--;
            }
            // Width reaching exactly 0 keeps the current char; going negative means the last char
            // overflowed, so it is dropped.
            if (width <= 0) {
                if (width < 0) {
                    i--;
                }
                break;
            }
        }
        return str.substring(0, i);
    }

    public static boolean containsChinese(String str) {
        if (str != null) {
            for (char cc : str.toCharArray()) {
                if (isChineseChar(cc)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flags any of * & / \ " : ; null or empty is not flagged.
     */
    public static boolean containsIllegalChars(String string) {
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        return (string.indexOf("*") != -1 || string.indexOf("&") != -1 || string.indexOf("/") != -1 || string.indexOf("\\") != -1 || string.indexOf("\"") != -1 || string.indexOf(":") != -1);
    }

    public static boolean isEmail(String email) {
        if (email == null) {
            return false;
        }
        return EMAIL_PATTERN.matcher(email).matches();
    }

    public static boolean isEmpty(String str) {
        return (str == null) || TextUtils.isEmpty(str);
    }

    public static boolean isPhoneNumber(String str) {
        // Optional +86, 86 or 0086 prefix followed by at least 11 digits and nothing else.
        return str != null && str.matches("(\\+86|86|0086)?\\d{11,}");
    }

    public static boolean isChineseChar(char cc) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(cc);
        // Besides ideographs this counts general punctuation and half/full-width forms, so such
        // symbols are also double width in the width helpers.
        if ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
                || (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
                || (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
                || (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmpty(String str) {
        return !StringUtil.isEmpty(str);
    }

    public static boolean isEmptyOrNullString(String str) {
        return TextUtils.isEmpty(str) || STR_NULL.equalsIgnoreCase(str);

    }

    public static boolean containsSafe(String str, String subStr) {
        return str != null && str.contains(subStr);
    }

    /**
     * Random UUID with hyphens removed: 32 hex characters.
     */
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    public static long adler32Checksum(String str) {
        // Empty or null input returns 0 without running the checksum.
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }

        // Bytes come from the platform default charset, so the checksum depends on that charset
        // for non-ASCII text.
        byte[] byt = str.getBytes();
        Adler32 adler32 = new Adler32();
        adler32.reset();
        adler32.update(byt, 0, byt.length);
        return adler32.getValue();
    }

    /**
     * Returns lowercase letters; length is uniform in [min, max] when max > min, else exactly min
     * (none if min ≤ 0).
     */
    public static String randomLetters(int min, int max) {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        if (max > min) {
            min += random.nextInt(max - min + 1);
        }
        for (int i = 0; i < min; i++) {
            sb.append((char) (random.nextInt(26) + 'a'));
        }
        return sb.toString();
    }

    public static boolean isDigitsOnly(String password) {
        // Empty strings fail, since "[0-9]*" alone would accept them.
        return (!TextUtils.isEmpty(password) && password.matches("[0-9]*"));
    }

    /**
     * Accepts exactly six ASCII letters or digits that are neither all digits nor all letters,
     * e.g. "abc123" passes, "abcdef" and "123456" fail.
     */
    public static boolean isValidPassword(String password) {
        return password != null && !isDigitsOnly(password)
                && !password.matches("[a-zA-Z]{6}")
                && password.matches("[a-zA-Z0-9]{6}");
    }

    /**
     * Name and value are appended as given, without URL encoding; "&" is used when the URL already
     * has "?".
     */
    public static String appendQueryParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        return sb.append(name).append("=").append(value).toString();
    }

    public static Date parseDate(String dateStr) throws ParseException {
        // Empty or null input yields the current time instead of an error.
        if (TextUtils.isEmpty(dateStr)) {
            return new Date();
        }

        String format = null;
        // This branch expects T and Z wrapped in single quotes in the input; they are rewritten so
        // the text lines up with the format chosen here.
        if (Pattern
                .matches("^\\d{2,4}-\\d{1,2}-\\d{1,2}\\'T\\'\\d{1,2}:\\d{1,2}:\\d{1,2}.\\d{3}\\'Z\\'$",
                        dateStr)) {
            dateStr = dateStr.replace("'Z'", " UTC");
            dateStr = dateStr.replace("'T'", "T");
            format = "yy-MM-dd'T'HH:mm:ss.SSS Z";
        } else if (Pattern.matches("^\\d{2,4}-\\d{1,2}-\\d{1,2}\\s+\\d{1,2}:\\d{1,2}:\\d{1,2}$",
                dateStr)) {
            format = "yy-MM-dd HH:mm:ss";
        } else if (Pattern.matches("^\\d{2,4}-\\d{1,2}-\\d{1,2}\\s+\\d{1,2}:\\d{1,2}$", dateStr)) {
            format = "yy-MM-dd HH:mm";
        } else if (Pattern.matches("^\\d{2,4}-\\d{1,2}-\\d{1,2}\\s+\\d{1,2}$", dateStr)) {
            format = "yy-MM-dd HH";
        } else if (Pattern.matches("^\\d{2,4}-\\d{1,2}-\\d{1,2}$", dateStr)) {
            format = "yy-MM-dd";
        } else if (Pattern.matches("^\\d{2,4}-\\d{1,2}$", dateStr)) {
            format = "yy-MM";
        } else if (Pattern.matches("^\\d{2,4}/\\d{1,2}/\\d{1,2}\\s+\\d{1,2}:\\d{1,2}:\\d{1,2}$",
                dateStr)) {
            format = "yy/MM/dd HH:mm:ss";
        } else if (Pattern.matches("^\\d{2,4}/\\d{1,2}/\\d{1,2}\\s+\\d{1,2}:\\d{1,2}$", dateStr)) {
            format = "yy/MM/dd HH:mm";
        } else if (Pattern.matches("^\\d{2,4}/\\d{1,2}/\\d{1,2}\\s+\\d{1,2}$", dateStr)) {
            format = "yy/MM/dd HH";
        } else if (Pattern.matches("^\\d{2,4}/\\d{1,2}/\\d{1,2}$", dateStr)) {
            format = "yy/MM/dd";
        } else if (Pattern.matches(
                "^\\d{2,4}\u5e74\\d{1,2}\u6708\\d{1,2}\u65e5\\d{1,2}:\\d{1,2}:\\d{1,2}$",
                dateStr)) {
            format = "yy\u5e74MM\u6708dd\u65e5HH:mm:ss";
        } else if (Pattern
                .matches("^\\d{2,4}\u5e74\\d{1,2}\u6708\\d{1,2}\u65e5\\d{1,2}:\\d{1,2}$",
                        dateStr)) {
            format = "yy\u5e74MM\u6708dd\u65e5HH:mm";
        } else if (Pattern.matches("^\\d{2,4}\u5e74\\d{1,2}\u6708\\d{1,2}\u65e5\\d{1,2}$", dateStr)) {
            format = "yy\u5e74MM\u6708dd\u65e5HH";
        } else if (Pattern.matches("^\\d{2,4}\u5e74\\d{1,2}\u6708\\d{1,2}\u65e5$", dateStr)) {
            format = "yy\u5e74MM\u6708dd\u65e5";
        } else if (Pattern.matches("^\\d{2,4}\u5e74\\d{1,2}\u6708$", dateStr)) {
            format = "yy\u5e74MM\u6708";
        } else if (Pattern.matches("^\\d{4}$", dateStr)) {
            format = "MMdd";
        } else if (Pattern.matches("^\\d{8}$", dateStr)) {
            format = "yyyyMMdd";
        } else if (Pattern.matches("^\\d{10}$", dateStr)) {
            format = "yyyyMMddHH";
        } else if (Pattern.matches("^\\d{12}$", dateStr)) {
            format = "yyyyMMddHHmm";
        } else if (Pattern.matches("^\\d{14}$", dateStr)) {
            format = "yyyyMMddHHmmss";
        }
        // If no pattern matched, format is still null and parseDateWithFormat throws
        // ParseException.
        return parseDateWithFormat(dateStr, format);
    }

    public static String joinWithSemicolon(List<String> list) {
        String result = "";
        if (list == null || list.isEmpty()) {
            return result;
        }
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            result += it.next() + DB_COLUMN_SEPARATE;
        }

        // Removes the one separator left after the last element.
        if (result.endsWith(DB_COLUMN_SEPARATE)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String joinWithComma(Object[] lists) {
        if (null == lists || 0 == lists.length) {
            return "";
        }

        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < lists.length; ++i) {
            // Each element's toString is used, so every element must be non-null.
            strBuf.append(lists[i].toString());
            strBuf.append(",");

        }
        // Safe because the empty case returned early, so at least one comma was appended.
        strBuf.deleteCharAt(strBuf.length() - 1);
        return strBuf.toString();
    }

    /**
     * Unlike joinWithComma, the trailing comma is kept, e.g. {"a","b"} gives "a,b,"; an empty
     * array gives "" and null gives null.
     */
    public static String joinArrayWithComma(String[] lists) {
        if (null == lists) {
            return null;
        }
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < lists.length; ++i) {
            strBuf.append(lists[i]);
            strBuf.append(",");
        }
        return strBuf.toString();
    }

    public static List<String> splitBySemicolon(String input) {
        if (TextUtils.isEmpty(input)) {
            return new ArrayList<>();
        }

        // String.split drops trailing empty strings, so "a;;b;" gives [a, "", b].
        String[] parts = input.split(DB_COLUMN_SEPARATE);
        if (parts == null || parts.length == 0) {
            return new ArrayList<>();
        }
        // Copied into an ArrayList so callers get a list they can resize.
        return new ArrayList<>(Arrays.asList(parts));
    }

    public static String normalizeColor(String color) {
        try {
            if (TextUtils.isEmpty(color)) {
                return "";
            }
            // #RRGGBBAA 转换为 #AARRGGBB
            if (9 == color.length()) {
                String alpha = color.substring(7);
                String rgb = color.substring(1, 7);
                return color.substring(0, 1) + alpha + rgb;
            } else if (7 == color.length()) {
                return color;
            } else {
                return "";
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        return "";
    }

    public static boolean isEqual(String str1, String str2) {
        // Both null counts as equal.
        return (str1 == str2) || (str1 != null && str1.equals(str2));
    }

    public static boolean equalsIgnoreCaseSafe(String str1, String str2) {
        // A null first argument gives false even when the second is also null.
        return str1 != null && str1.equalsIgnoreCase(str2);
    }

    public static String currentTimeMillisString() {
        return System.currentTimeMillis() + "";
    }

    public static Map<String, Object> parseQueryParams(String url) {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }

        // Only text after the last "?" is parsed; pairs without "=" are skipped, values are not
        // URL-decoded, and a repeated name keeps its last value.
        int spos = url.lastIndexOf("?");
        if (spos != -1) {
            url = url.substring(spos + 1);
            String[] keyValue = url.split("&");
            for (String s : keyValue) {
                spos = s.indexOf("=");
                if (spos != -1) {
                    params.put(s.substring(0, spos), s.substring(spos + 1));
                }
            }
        }
        return params;
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }

        // Decimal text goes through double and is cast, which truncates toward zero: "3.9" gives
        // 3, "-3.9" gives -3; out-of-range doubles clamp to the int limits.
        if (str.contains(".")) {
            try {
                return (int) Double.parseDouble(str);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        } else {
            try {
                // Plain integers out of int range or with other characters fall back to
                // defaultValue.
                return Integer.parseInt(str);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    public static Date parseDateWithFormat(String datestr, String format) throws ParseException {
        if (null == format) {
            throw new ParseException("Format is null for dateStr:" + datestr, 0);
        }
        // A new formatter per call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(datestr);
    }

    public static int toInt(String str) {
        return StringUtil.parseIntOrDefault(str, 0);
    }

    /**
     * 获取密码强度
     *
     * @param password
     *
     * @return 密码强度 0:密码过于简单 1：密码等级较低 2：密码达到及格程序 3：密码强度高
     */
    public static int getPasswordStrength(String password) {
        // Each flag is 0 or 1: digit, lowercase, uppercase, or any other character seen at least
        // once.
        int num = 0;
        int letter = 0;
        int upper = 0;
        int other = 0;
        for (int i = 0; i < password.length(); i++) {
            if (password.codePointAt(i) >= 48 && password.codePointAt(i) <= 57) {
                num = 1;
            } else if (password.codePointAt(i) >= 97 && password.codePointAt(i) <= 122) {
                letter = 1;
            } else if (password.codePointAt(i) >= 65 && password.codePointAt(i) <= 90) {
                upper = 1;
            } else {
                other = 1;
            }
        }
        // kinds counts character classes among digits and letters; other adds one for any
        // remaining symbol.
        int kinds = num + letter + upper;
        int strength = kinds + other;
        // Trace: "abc" → 1; "abc123" or "abc!" → strength 2 → 2; "aB1" → 3; "!!" or "" → strength
        // ≤ 1 with kinds 0 → 0.
        if (kinds == 1 && other == 0) {
            return 1;
        }
        if (strength == 2) {
            return 2;
        }
        if (strength >= 3) {
            return 3;
        }
        return 0;
    }
}
