/*
 * Builds a fresh, priority-ordered queue of interceptor instances for each routing request, from
 * the interceptors flagged global plus those the route itself declares. The global classes are
 * collected once, when the class loads, from RouterStore. Instances are created reflectively and
 * then reused or not according to each class's cache mode, using two synchronized maps and a
 * double-checked lookup. The comparator reads priorities back from RouterStore, so every queued
 * class must have a registered RouterMeta, which getInterceptor ensures.
 */
package com.didi.drouter.interceptor;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import com.didi.drouter.annotation.Cache;
import com.didi.drouter.api.RouterType;
import com.didi.drouter.store.RouterMeta;
import com.didi.drouter.store.RouterStore;
import com.didi.drouter.utils.ReflectUtil;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;

/**
 * 管理拦截器的加载，缓存，优先级排序
 */
class InterceptorLoader {

    /**
     * Instances of CACHE_STRONG interceptors, kept for the life of the process.
     */
    private static Map<Class<? extends IInterceptor>, IInterceptor> strongCache =
            Collections.synchronizedMap(new ArrayMap<Class<? extends IInterceptor>, IInterceptor>());

    /**
     * Entries for CACHE_WEAK interceptors stay in the map after their instance is collected. A
     * lookup can then find the key but get null, which leads to a new instance.
     */
    private static Map<Class<? extends IInterceptor>, WeakReference<IInterceptor>> weakCache =
            Collections.synchronizedMap(new ArrayMap<Class<? extends IInterceptor>, WeakReference<IInterceptor>>());

    /**
     * Filled only in the static block, so interceptors registered in RouterStore afterwards are
     * never treated as global.
     */
    private static Set<Class<? extends IInterceptor>> globalInterceptors = new ArraySet<>();

    static {
        for (Map.Entry<Class<?>, RouterMeta> entry : RouterStore.getInterceptors().entrySet()) {
            if (entry.getValue().isGlobal()) {
                globalInterceptors.add((Class<? extends IInterceptor>) entry.getKey());
            }
        }
    }

    /**
     * 构建拦截器队列，每个请求都不一样
     */
    static Queue<IInterceptor> buildInterceptorQueue(RouterMeta wrapper) {
        //拷贝全局集合
        Set<Class<? extends IInterceptor>> cloneGlobalSet = new ArraySet<>(globalInterceptors);
        //找到该路由请求的所有拦截器
        Class<? extends IInterceptor>[] routerInterceptors = wrapper.getInterceptors();
        // Null means the route declares no interceptors of its own. Because this is a set, a class
        // that is both global and on the route is queued once.
        if (routerInterceptors != null) {
            cloneGlobalSet.addAll(Arrays.asList(routerInterceptors));
        }
        // 拦截器排序
        PriorityQueue<IInterceptor> queue = new PriorityQueue<>(11, new InterceptorComparator());
        //获取对象，入队
        for (Class<? extends IInterceptor> interceptorClass : cloneGlobalSet) {
            IInterceptor interceptor = getInterceptor(interceptorClass);
            queue.add(interceptor);
        }
        return queue;
    }

    /**
     * 获取拦截器实例，按缓存方式复用
     */
    private static IInterceptor getInterceptor(Class<? extends IInterceptor> clazz) {

        IInterceptor interceptor = strongCache.get(clazz);
        // The key check comes first because weakCache.get would return null for an absent class.
        if (interceptor == null && weakCache.containsKey(clazz)) {
            interceptor = weakCache.get(clazz).get();
        }
        if (interceptor == null) {
            // The second lookup under the class lock stops two threads from each creating and
            // caching an instance of the same class. CACHE_NONE classes still get a new instance
            // on every call.
            synchronized (InterceptorLoader.class) {
                interceptor = strongCache.get(clazz);
                if (interceptor == null && weakCache.containsKey(clazz)) {
                    interceptor = weakCache.get(clazz).get();
                }
                if (interceptor == null) {
                    RouterMeta meta = RouterStore.getInterceptors().get(clazz);
                    // A class named only on a route may have no metadata. A default entry with
                    // priority 0, non-global and uncached, is registered so the comparator can
                    // look up its priority.
                    if (meta == null) {
                        meta = RouterMeta.build(RouterType.INTERCEPTOR)
                                .assembleInterceptor(clazz, 0, false, Cache.CACHE_NONE);
                        RouterStore.getInterceptors().put(clazz, meta);
                    }
                    interceptor = (IInterceptor) ReflectUtil.getInstance(clazz);
                    if (meta.getCache() == Cache.CACHE_STRONG) {
                        strongCache.put(clazz, interceptor);
                    } else if (meta.getCache() == Cache.CACHE_WEAK) {
                        weakCache.put(clazz, new WeakReference<>(interceptor));
                    }
                }
            }
        }
        return interceptor;
    }

    private static class InterceptorComparator implements Comparator<IInterceptor> {

        @Override
        public int compare(IInterceptor o1, IInterceptor o2) {
            return comparePriority(o1, o2);
        }

        public int comparePriority(IInterceptor interceptor1, IInterceptor interceptor2) {
            int interceptor1Priority = RouterStore.getInterceptors().
                    get(interceptor1.getClass()).getPriority();
            int interceptor2Priority = RouterStore.getInterceptors().
                    get(interceptor2.getClass()).getPriority();
            // Higher priority sorts first. For priorities 5 and 2, compare(p5, p2) = 2 - 5 = -3,
            // so the priority-5 interceptor is polled before the priority-2 one.
            return interceptor2Priority - interceptor1Priority;
        }

    }
}
