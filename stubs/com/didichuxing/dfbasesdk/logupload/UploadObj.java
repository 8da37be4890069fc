/* Stand-in for the face SDK base library's upload batch: the record ids and the JSON body. */
package com.didichuxing.dfbasesdk.logupload;

import java.util.ArrayList;
import java.util.List;

public class UploadObj {
    public final List<Long> ids = new ArrayList<>();
    public String body;
}
