// Stand-in for the maker's sign-in SDK (com.didi.unifylogin): a plain stand-in written from its callers in
// this tree. It has no pages: go2Login signs in at once, with a new session in the store.
package com.didi.unifylogin.store;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/** The signed-in session. It starts signed out. */
public final class LoginStore {
    private static final LoginStore INSTANCE = new LoginStore();
    private static Context sContext;

    private String token = "";
    private String phone = "";
    private long uid;
    private int defCountryId;
    public List<Object> availableLoginType;
    public long loginTypeRequestTime;
    private boolean loginTypeValid;

    public static LoginStore getInstance() {
        return INSTANCE;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public boolean isLoginNow() {
        return token != null && !token.isEmpty();
    }

    public String getToken() {
        return token;
    }

    public long getLongUid() {
        return uid;
    }

    public String getUid() {
        return String.valueOf(uid);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public String getCountryCode() {
        for (com.didi.unifylogin.api.LoginCountryEnum c : com.didi.unifylogin.api.LoginCountryEnum.values()) {
            if (c.getCountryId() == defCountryId) {
                return c.getCode();
            }
        }
        return "";
    }

    public void setDefCountryId(int countryId) {
        this.defCountryId = countryId;
    }

    public void setAndSaveLoginTypeValidity(boolean valid) {
        this.loginTypeValid = valid;
    }

    /** Starts a new session: a generated token and uid, and the phone it is signed in with. */
    public void newSession(String phone) {
        token = UUID.randomUUID().toString();
        uid = ThreadLocalRandom.current().nextLong(1, 1L << 53);
        setPhone(phone);
    }

    /** Ends the session. */
    public void loginOut() {
        token = "";
        uid = 0;
        phone = "";
    }
}
