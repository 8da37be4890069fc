// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.api;

import java.util.HashMap;
import java.util.Map;

/** Sign-in settings; they are kept, and no sign-in page reads them here. */
public class LoginConfigApi {
    private static LoginTextAdapter sTextAdapter;
    private static boolean sShowLoginWithProblem = true;

    private boolean closeRetrieve;
    private String debugPassportUrl;
    private String releasePassportUrl;
    private boolean lawCbUseCache;
    private boolean passwordEncrypt;
    private String lawName, lawUrl, lawFrom;
    private boolean showRealNameEntrance;
    private int theme;
    private final Map<String, Map<String, String>> h5Params = new HashMap<>();

    public static void setTextAdapter(LoginTextAdapter adapter) { sTextAdapter = adapter; }
    public static void setShowLoginWithProblem(boolean show) { sShowLoginWithProblem = show; }

    public void setCloseRetrieve(boolean close) { closeRetrieve = close; }
    public void setDebugPassportUrl(String url) { debugPassportUrl = url; }
    public void setReleasePassportUrl(String url) { releasePassportUrl = url; }
    public void setIsLawCbUseCache(boolean useCache) { lawCbUseCache = useCache; }
    public void setIsPasswordEncrypt(boolean encrypt) { passwordEncrypt = encrypt; }
    public void setShowRealNameEntrance(boolean show) { showRealNameEntrance = show; }
    public void setTheme(int themeResId) { theme = themeResId; }

    public void setLawClauseConfig(String name, String url, String from) {
        lawName = name;
        lawUrl = url;
        lawFrom = from;
    }

    public void addLoginH5Params(String page, Map<String, String> params) {
        h5Params.put(page, params);
    }
}
