/*
 * Collects incoming abilities into shared proxies and runs them later, once the main thread goes
 * idle or 200 ms have passed. addAbility puts each ability into the first proxy that accepts it.
 * When no proxy accepts it, createProxy builds a new one: a service proxy, a group proxy or an
 * anonymous proxy. The first add after each flush registers both an idle handler and a delayed
 * runnable. Whichever of the two runs first executes every proxy whose status is 0 and re-arms
 * setup. Finished proxies remove themselves from the shared list in onFinish.
 */
package com.android.didi.bfflib.task.taskmanager;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;

import com.android.didi.bfflib.Bff;
import com.android.didi.bfflib.IBffProxy;
import com.android.didi.bfflib.concurrent.BffAbilityMapModel;
import com.android.didi.bfflib.concurrent.BffConcurrentFormStore;
import com.android.didi.bfflib.debug.BffDebugUtil;
import com.android.didi.bfflib.task.BffAnonymousProxyImpl;
import com.android.didi.bfflib.task.BffBaseProxyImpl;
import com.android.didi.bfflib.task.BffGroupProxyImpl;
import com.android.didi.bfflib.task.BffServiceProxyImpl;
import com.android.didi.bfflib.task.BffSingleProxyImpl;
import com.android.didi.bfflib.utils.BffLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JVM creates the single instance when the holder class is first initialized, which happens on
 * the first getInstance call.
 */
public class BffProxyManager {


    private BffProxyManager() {
    }

    private static class BffProxyManagerHolder {
        private final static BffProxyManager INSTANCE = new BffProxyManager();
    }

    public final static BffProxyManager getInstance() {
        return BffProxyManagerHolder.INSTANCE;
    }


    /**
     * Bound to the main looper, so the delayed flush and the service-bind runnables run on the
     * main thread, the same thread as the idle handler.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so proxies can be removed while another loop is iterating without a
     * ConcurrentModificationException; each iterator sees a snapshot.
     */
    private List<IBffProxy> proxies = new CopyOnWriteArrayList<>();

    /**
     * 空闲回调和延时任务都会触发执行，这里用 idleFlushed 来保证只执行一次
     */
    private boolean idleFlushed;
    /**
     * 每批 ability 只注册一次空闲回调和延时任务
     * 在 flushIdleProxies 里置为 true
     */
    private boolean needsIdleSetup = true;

    /**
     * Acts only on the first proxy holding the ability. A service proxy is dropped whole. Any
     * other proxy loses just this ability and is dropped once its ability list is empty.
     */
    public void removeAbility(IBffProxy.Ability ability) {
        for (IBffProxy proxy : proxies) {
            BffBaseProxyImpl bffProxy = (BffBaseProxyImpl) proxy;
            if (bffProxy.abilities.contains(ability)) {
                if (proxy instanceof BffServiceProxyImpl) {
                    proxies.remove(proxy);
                    return;
                } else {
                    if (proxy.getStatus() == 1) {
                        proxy.setStatus(3);
                    }
                    bffProxy.abilities.remove(ability);
                    if (((BffBaseProxyImpl) proxy).abilities.size() == 0) {
                        BffProxyManager.getInstance().proxies.remove(proxy);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Abilities with a null context are ignored.
     */
    public void addAbility(IBffProxy.Ability ability) {
        if (ability.getContext() == null) {
            return;
        }
        // In debug with aggregation off, each ability runs in its own single proxy. That proxy is
        // never added to the shared list, so the idle flush does not apply to it.
        if (BffDebugUtil.isDebug() && !BffDebugUtil.isAggregationEnabled()) {
            BffSingleProxyImpl impl = new BffSingleProxyImpl(ability.getContext(), Bff.getConfig()) {
                @Override
                public void onFinish() {
                }
            };
            impl.addAbility(ability);
            if (impl.getStatus() == 0) {
                impl.executeAbilities(impl.abilities);
            }
            return;
        }
        if (needsIdleSetup) {
            MessageQueue queue = null;
            // A caller on a non-main thread needs the main queue. API 23+ exposes it directly;
            // older versions read the looper's mQueue field by reflection. If that fails, queue
            // stays null and only the 200 ms timer triggers the flush.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                queue = Looper.myQueue();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    queue = Looper.getMainLooper().getQueue();
                } else {
                    Looper mainLooper = Looper.getMainLooper();
                    try {
                        Field mQueue = mainLooper.getClass().getDeclaredField("mQueue");
                        mQueue.setAccessible(true);
                        queue = (MessageQueue) mQueue.get(mainLooper);
                        BffLog.info("main thread MessageQueue: " + queue);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (queue != null) {
                queue.addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // Returning false unregisters this idle handler after its single run.
                        if (idleFlushed) {
                            return false;
                        }
                        idleFlushed = true;
                        flushIdleProxies();
                        return false;
                    }
                });
            }
            // A fallback so the batch still flushes within 200 ms when the main thread never goes
            // idle.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (idleFlushed) {
                        return;
                    }
                    idleFlushed = true;
                    flushIdleProxies();
                }
            }, 200);
            // Later adds in the same batch skip setup until flushIdleProxies sets the flag back.
            needsIdleSetup = false;
        }
        // Example: with an empty list, the first ability always gets a fresh proxy from
        // createProxy. A later ability joins the first proxy whose isAvailable accepts it.
        if (proxies.size() == 0) {
            proxies.add(createProxy(ability).addAbility(ability));
        } else {
            for (IBffProxy proxy : proxies) {
                if (proxy.isAvailable(ability)) {
                    proxy.addAbility(ability);
                    return;
                }
            }
            proxies.add(createProxy(ability).addAbility(ability));
        }
    }

    /**
     * Executes only proxies with status 0 and resets both flags, so the next add arms a new idle
     * handler and timer.
     */
    private void flushIdleProxies() {
        for (IBffProxy proxy : proxies) {
            if (proxy.getStatus() == 0) {
                proxy.executeAbilities(((BffBaseProxyImpl) proxy).abilities);
            }
        }
        needsIdleSetup = true;
        idleFlushed = false;
    }

    /**
     * Always returns a new proxy, trying in turn the service map, then the group map, then the
     * anonymous fallback.
     */
    @NonNull
    public static BffBaseProxyImpl createProxy(final IBffProxy.Ability ability) {
        Map<String, List<String>> map = Bff.getConfig().getServiceAbilityMap();
        if (map.size() > 0) {
            Set<Map.Entry<String, List<String>>> entries = map.entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                List<String> value = entry.getValue();
                for (String s : value) {
                    // Both conditions must hold. Example: with map {"svcA": ["a1","a2"]}, an
                    // ability with id "a2" and service id "svcA" gets a service proxy built with
                    // ["a1","a2"] and ability id "svcA".
                    if (s.equals(ability.getId()) && entry.getKey().equals(ability.getServiceId())) {
                        final BffBaseProxyImpl serviceProxy = new BffServiceProxyImpl(ability.getContext(), Bff.getConfig(), value) {
                            @Override
                            public void onFinish() {
                                // Taking itself out of the shared list keeps addAbility from
                                // offering new abilities to a finished proxy.
                                BffProxyManager.getInstance().proxies.remove(this);
                            }
                        };
                        serviceProxy.setAbilityId(entry.getKey());
                        // After the configured bind delay, a service proxy still at status -1 is
                        // set to 0, so a later flush will execute it.
                        mMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (serviceProxy.getStatus() == -1) {
                                    serviceProxy.setStatus(0);
                                }
                            }
                        }, Bff.getConfig().getServiceBindDelay());
                        return serviceProxy;
                    }
                }
            }
        }
        //gather
        Map<String, List<String>> gather;
        BffAbilityMapModel model = BffConcurrentFormStore.getInstance().getAbilityMapModel();
        // The concurrent store's map is used only when the model exists, errno is 0 and data is
        // non-null; otherwise the config's group map is used.
        if (model == null || !(model.errno == 0) || model.data == null) {
            gather = Bff.getConfig().getGroupAbilityMap();
        } else {
            gather = model.data;
        }
        if (gather.size() > 0) {
            Set<Map.Entry<String, List<String>>> entries = gather.entrySet();
            for (Map.Entry<String, List<String>> entry : entries) {
                List<String> value = entry.getValue();
                for (String s : value) {
                    // The first group listing the id wins, and the proxy is created with that
                    // group's whole list.
                    if (s.equals(ability.getId())) {
                        return new BffGroupProxyImpl(ability.getContext(), Bff.getConfig(), value) {
                            @Override
                            public void onFinish() {
                                BffProxyManager.getInstance().proxies.remove(this);
                            }
                        };
                    }
                }
            }
        }
        // anonymous
        return new BffAnonymousProxyImpl(ability.getContext(), Bff.getConfig()) {
            // Used when neither a service nor a group lists the ability; like the others, it
            // leaves the shared list when it finishes.
            @Override
            public void onFinish() {
                BffProxyManager.getInstance().proxies.remove(this);
            }
        };
    }
}
