// Stand-in for the packaged eID reader's request.
package com.didichuxing.security.packeid;

public class PackEidParam {
    public int bizCode;
    public String oneId;
    public String token;
    public int style;
    public String type;
    public int secBizCode;
}
