/*
 * Batches abilities into one request and hands each ability's part of the answer back to its
 * callback. While a send is in flight (status 1), newly added abilities wait in a separate list,
 * so the batch being sent is not changed under it. executeAbilities copies the given list, marks
 * the proxy sending and busy, and posts the body. On success or failure every non-null callback is
 * called once, and then finish swaps the sent abilities for the waiting ones, clears busy, calls
 * reset and then onFinish.
 */
package com.android.didi.bfflib.task;

import android.content.Context;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;
import com.android.didi.bfflib.net.BffRequest;
import com.android.didi.bfflib.utils.BffLog;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A batch of abilities that go out in one BFF request ({"abilities": {id: params}}); each ability's
 * callback gets its entry of the answer's data.abilities. Status: -1 waiting for its service to
 * bind, 0 ready, 1 sending, 3 pending.
 */
public abstract class BffBaseProxyImpl implements IBffProxy {

    protected final Context mContext;
    protected final Bff.BffConfig mConfig;
    /**
     * Both lists are copy-on-write, so iterating them does not fail while abilities are being
     * added at the same time.
     */
    public final List<Ability> abilities = new CopyOnWriteArrayList<>();
    protected final List<Ability> mWaitingAbilities = new CopyOnWriteArrayList<>();
    protected volatile int mStatus;
    private volatile boolean busy;
    private String serviceId;
    private String abilityId;

    protected BffBaseProxyImpl(Context context, Bff.BffConfig config) {
        mContext = context;
        mConfig = config;
    }

    /** Called once the batch has been answered (or failed). */
    public abstract void onFinish();

    protected void markPending() {
        mStatus = 3;
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public IBffProxy setServiceId(String serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    @Override
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public IBffProxy setAbilityId(String standbyId) {
        this.abilityId = standbyId;
        return this;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public int size() {
        return abilities.size();
    }

    @Override
    public IBffProxy addAbility(Ability ability) {
        // In-flight abilities are parked so that finish can move them into the live list
        // afterwards; in any other status they join the live list at once.
        if (mStatus == 1) {
            mWaitingAbilities.add(ability);
        } else {
            abilities.add(ability);
        }
        return this;
    }

    @Override
    public void executeAbilities(List<Ability> realAbilities) {
        // The copy fixes which abilities this answer is matched to, even if the caller later
        // changes its list; an empty list sends nothing and leaves the status and busy flag
        // untouched.
        final List<Ability> batch = new ArrayList<>(realAbilities);
        if (batch.isEmpty()) {
            return;
        }
        mStatus = 1;
        setBusy(true);
        final Map<String, Object> abilityParams = new HashMap<>();
        for (Ability ability : batch) {
            // A null params map is sent as an empty object, so every ability appears under its id.
            // If two abilities share an id, the later one's params overwrite the earlier one's.
            abilityParams.put(ability.getId(), ability.getParams() == null ? new HashMap<String, Object>() : ability.getParams());
        }
        final Map<String, Object> body = new HashMap<>();
        body.put("abilities", abilityParams);
        BffLog.fi("send abilities: " + abilityParams.keySet());
        new BffRequest(mContext, mConfig).sendRequest(body, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String value) {
                JsonObject answers = null;
                try {
                    // A body that is not JSON, or whose top level or data.abilities is not an
                    // object, is caught here and leaves answers null, so every callback below gets
                    // a failure.
                    final JsonObject data = JsonParser.parseString(value).getAsJsonObject().getAsJsonObject("data");
                    answers = data == null ? null : data.getAsJsonObject("abilities");
                } catch (RuntimeException e) {
                    BffLog.fi("bad answer: " + e);
                }
                for (Ability ability : batch) {
                    final RpcService.Callback<JsonObject> callback = ability.getCallback();
                    if (callback == null) {
                        continue;
                    }
                    // Example: with {"data":{"abilities":{"a":{},"b":3}}}, ability a gets its
                    // object, while b (not an object) and any id missing from the map get an
                    // IOException.
                    final JsonElement answer = answers == null ? null : answers.get(ability.getId());
                    if (answer != null && answer.isJsonObject()) {
                        callback.onSuccess(answer.getAsJsonObject());
                    } else {
                        callback.onFailure(new IOException("no answer for ability " + ability.getId()));
                    }
                }
                finish(batch);
            }

            @Override
            public void onFailure(IOException e) {
                for (Ability ability : batch) {
                    if (ability.getCallback() != null) {
                        ability.getCallback().onFailure(e);
                    }
                }
                finish(batch);
            }
        });
    }

    /**
     * Sent abilities are removed before the waiting ones are added, so a waiting ability equal to
     * a sent one survives. Busy is cleared before onFinish runs.
     */
    private void finish(List<Ability> batch) {
        abilities.removeAll(batch);
        abilities.addAll(mWaitingAbilities);
        mWaitingAbilities.clear();
        setBusy(false);
        reset();
        onFinish();
    }
}
