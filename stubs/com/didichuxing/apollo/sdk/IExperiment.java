// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.jsbridge.IJson;

/**
 * The parameters of a toggle. Every getter answers the stored value in the default's type, or the
 * default when the key is absent or can't be read as that type. b, g, j and w are the same getter
 * under the names some callers use.
 */
public interface IExperiment extends IJson {
    <T> T getParam(String key, T defaultValue);

    <T> T b(String key, T defaultValue);

    <T> T g(String key, T defaultValue);

    <T> T j(String key, T defaultValue);

    <T> T w(String key, T defaultValue);

    <T> T i(String key, T defaultValue);

    String getTestKey();

    /** Every parameter by name. */
    java.util.Map<String, Object> getAllParam();

    /** The experiment group name under the name onehybrid's ToggleUtils uses. */
    default String f() {
        return getTestKey();
    }
}
