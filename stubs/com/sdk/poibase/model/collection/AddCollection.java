// Stand-in for the POI SDK (its server is not available): an answer (AddCollection).
package com.sdk.poibase.model.collection;

import com.sdk.poibase.model.HttpResultBase;

public class AddCollection extends HttpResultBase {
}
