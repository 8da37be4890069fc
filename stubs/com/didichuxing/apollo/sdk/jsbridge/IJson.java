// Stand-in for the maker's remote toggle SDK (com.didichuxing.apollo.sdk): written from its callers in this tree.
package com.didichuxing.apollo.sdk.jsbridge;

import org.json.JSONObject;

/** Something that can be read back as JSON. */
public interface IJson {
    JSONObject toJsonObject();
}
