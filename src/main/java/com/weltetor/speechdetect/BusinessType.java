/*
 * Holds the map key and two values that tell which business a speech client is serving.
 */
package com.weltetor.speechdetect;

public interface BusinessType {

    // 客户端识别业务类型字段
    public static String HostKey = "host_key";
    public static String HostValueWelteTor = "examplevendor";
    public static String HostValueHongHu = "exampleplatform";

}
