/*
 * Defines the contract for a proxy that queues abilities, tracks a busy flag and a service status,
 * and sends queued abilities through executeAbilities. Ability is the unit of work: an id, a
 * context, a service id, a parameter map and a callback that receives a JsonObject. Abilities can
 * only be created through the nested Builder, whose setters each return the builder so calls can
 * be chained before build.
 */
package com.android.didi.bfflib;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IBffProxy {

    void reset();

    /**
     * 是否存在正在请求的具体
     */
    boolean isBusy();

    /**
     * 设置service id
     */
    IBffProxy setServiceId(String serviceId);

    /**
     * 判断能力是否可用
     */
    boolean isAvailable(Ability ability);

    /**
     * 设置standbyId
     */
    IBffProxy setAbilityId(String standbyId);

    /**
     * 获取serviceId
     */
    String getServiceId();

    /**
     * 获取bff服务状态
     */
    int getStatus();

    /**
     * 添加能力
     */
    IBffProxy addAbility(Ability ability);


    /**
     * 设置当前聚合克制状态
     */
    void setStatus(int status);

    /**
     * 等待队列size
     */
    int size();

    /**
     * 占用控制状态
     */
    void setBusy(boolean busy);

    /**
     * 执行能力请求逻辑
     */
    void executeAbilities(List<Ability> realAbilities);


    public class Ability {

        /**
         * The builder mutates the single Ability it creates in its constructor, and build returns
         * that same object. Setters called after build therefore change the already built Ability,
         * and building twice yields one shared instance.
         */
        public static class Builder {
            private Ability ability;

            public Builder(Context context, String id) {
                ability = new Ability(context, id);
            }

            /**
             * Stores the caller's map by reference and accepts null; a later putParam then starts
             * a fresh HashMap.
             */
            public Builder setParams(Map<String, Object> params) {
                ability.params = params;
                return this;
            }

            /**
             * 替换某一项参数
             */
            public Builder putParam(String key, Object value) {
                // The field starts as a HashMap, so it can only be null here after
                // setParams(null).
                if (ability.params == null) {
                    ability.params = new HashMap<>();
                }
                ability.params.put(key, value);
                return this;
            }

            /**
             * Empties the map in place, so a map passed to setParams is emptied for its caller
             * too; a null map is left as null.
             */
            public Builder clearParams() {
                if (ability.params != null) {
                    ability.params.clear();
                }
                return this;
            }

            public Builder setCallback(RpcService.Callback<JsonObject> callback) {
                ability.callback = callback;
                return this;
            }


            public Builder setServiceId(String id) {
                ability.serviceId = id;
                return this;
            }

            public Ability build() {
                return ability;
            }
        }

        /**
         * Private, so the nested Builder is the only way to obtain an Ability.
         */
        private Ability(Context context, String id) {
            this.mContext = context;
            this.mId = id;
        }

        private String mId;
        private Context mContext;
        private String serviceId;

        /**
         * getParams hands out this live map, which is null if setParams(null) was called.
         */
        private Map<String, Object> params = new HashMap<>();
        private RpcService.Callback<JsonObject> callback;

        public String getId() {
            return mId;
        }

        public String getServiceId() {
            return serviceId;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        public RpcService.Callback<JsonObject> getCallback() {
            return callback;
        }

        @Nullable
        public Context getContext() {
            return mContext;
        }
    }
}
