/*
 * Keeps a process-wide table from service interface classes to the implementation classes
 * registered for them, and a second table from each implementation class to a Callable that builds
 * one instance of it. The static initializer fills both tables once, when the class is first
 * initialized. Callers then ask get for the implementations of a service and pass each returned
 * class to newProvider to obtain an object. Both tables are static, keep insertion order, and are
 * reached only through static synchronized methods, so every read and write holds the class lock.
 * Because the class is abstract and its only constructor is private, it cannot be instantiated
 * from outside.
 */
package com.didichuxing.foundation.spi;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 服务注册表
 */
public abstract class ServiceRegistry {

    /**
     * Maps each service class to the set of provider classes registered for it. LinkedHashMap
     * keeps services in the order of their first registration, and each LinkedHashSet keeps
     * providers in registration order. Duplicates collapse, so a provider appears at most once per
     * service. Nothing removes entries, so the table only grows.
     */
    private static final Map<Class<?>, Set<Class<?>>> sServices = new LinkedHashMap<>();

    /**
     * Maps each provider class to the Callable that builds it. The key is the provider class
     * alone, not a service and provider pair, so a provider registered under two services shares
     * one entry. The later registration's Callable replaces the earlier one. newProvider relies on
     * every class returned by get having an entry here, and both register overloads write to both
     * maps for that reason.
     */
    private static final Map<Class<?>, Callable<?>> sInstantiators = new LinkedHashMap<>();

    /**
     * Private together with the abstract modifier, so no instance can be created from outside. All
     * state and behaviour live in static members.
     */
    private ServiceRegistry() {
    }

    /**
     * 获取服务实现类集合
     *
     * @param serviceClass 服务类
     * @param <S>          服务类型
     * @return 服务实现类集合
     */
    public static synchronized <S> Set<Class<? extends S>> get(Class<S> serviceClass) {
        // The unchecked cast holds because register bounds P extends S, so every class stored
        // under serviceClass is a subtype of it. Set<Class<?>> cannot be cast straight to
        // Set<Class<? extends S>>. The intermediate cast to the wildcard Set<?> is what lets the
        // compiler accept the conversion.
        @SuppressWarnings("unchecked")
        final Set<Class<? extends S>> providerClasses = (Set<Class<? extends S>>) (Set<?>) sServices.get(serviceClass);

        // A service with no registrations has no key, and LinkedHashMap.get returns null for it.
        // This also covers a null argument, because register refuses null service classes, so no
        // null key is ever stored.
        if (providerClasses == null) {
            // Callers get an empty, immutable set instead of null, so they can loop over the
            // result without a null check.
            return Collections.emptySet();
        } else {
            // Returns a read-only view of the stored set, not a copy. Callers cannot add or remove
            // providers through it; mutators throw UnsupportedOperationException. Providers
            // registered later under the same service show up in a view already handed out.
            // Iteration follows registration order.
            return Collections.unmodifiableSet(providerClasses);
        }
    }

    /**
     * 创建服务实例
     *
     * @param providerClass 服务实现类
     * @param <S>           服务类型
     * @return 服务实现类实例
     */
    public static synchronized <S> S newProvider(Class<? extends S> providerClass) throws Exception {
        // The lookup uses only the provider class, so any registered provider can be built here,
        // whichever service it was listed under. The cast to Callable<S> is unchecked and rests on
        // the Callable having been stored with the matching provider class by register.
        // Precondition: providerClass must already be registered. Otherwise the lookup yields null
        // and the call on the next line fails with a NullPointerException.
        @SuppressWarnings("unchecked") final Callable<S> instantiator = (Callable<S>) sInstantiators.get(providerClass);

        // No caching: every call runs the Callable again. For all Callables created in this class,
        // that means a new object per call. A caller that needs one shared instance must keep it
        // itself. Any exception thrown while building the object propagates to the caller
        // unchanged.
        return instantiator.call();
    }

    /**
     * 注册服务
     *
     * @param serviceClass  服务类
     * @param providerClass 服务实现类
     * @param <S>           服务类型
     * @param <P>           服务实现类型
     */
    public static synchronized <S, P extends S> void register(Class<S> serviceClass, final Class<P> providerClass) {
        // Both arguments are checked before anything is stored, so a rejected call leaves both
        // tables untouched.
        if (serviceClass == null) {
            throw new IllegalArgumentException("service class is null");
        }

        // A null provider would otherwise be added to the set and become a null key in the
        // instantiator map.
        if (providerClass == null) {
            throw new IllegalArgumentException("provider class is null");
        }

        // Builds a reflective instantiator for callers that register at run time without writing
        // their own Callable. Class.newInstance needs an accessible no-argument constructor. An
        // abstract or non-public class, or one without that constructor, is still accepted here,
        // and the failure surfaces only when newProvider is called.
        final Callable<P> instantiator = new Callable<P>() {
            @Override
            public P call() throws Exception {
                // providerClass is declared final on the method, so the anonymous class can
                // capture it. Each call creates a new instance, and any exception the constructor
                // throws passes straight through to newProvider's caller.
                return providerClass.newInstance();
            }
        };

        // Delegates to the private overload, which does the actual bookkeeping. Both public and
        // static-initializer registrations therefore go through the same code and update both
        // tables the same way.
        register(serviceClass, providerClass, instantiator);
    }

    /**
     * 注册服务
     *
     * @param serviceClass  服务类
     * @param providerClass 服务实现类
     * @param instantiator  服务实例构造器
     * @param <S>           服务类型
     * @param <P>           服务实现类型
     */
    private static synchronized <S, P extends S> void register(Class<S> serviceClass, Class<P> providerClass, Callable<P> instantiator) {
        // Get-or-create: an existing set is reused so earlier providers for this service are kept.
        // The private overload does not check for null itself; it relies on its callers, the
        // public overload and the literal class constants in the static block.
        Set<Class<?>> providerClasses = sServices.get(serviceClass);
        if (providerClasses == null) {
            // First registration for this service. The fresh LinkedHashSet fixes the order in
            // which get will later report its providers.
            providerClasses = new LinkedHashSet<>();
        }

        // Set semantics make repeated registration harmless for the service table. Registering the
        // same provider twice under one service leaves a single entry, and it keeps its original
        // position in the order.
        providerClasses.add(providerClass);

        // Needed only when the set was just created. For an existing key the same set object is
        // put back, and LinkedHashMap in insertion-order mode keeps the key's original position,
        // so the iteration order of services does not change.
        sServices.put(serviceClass, providerClasses);

        // Overwrites any earlier Callable for this provider class: the last registration decides
        // how newProvider builds it, even if the two calls named different services.
        sInstantiators.put(providerClass, instantiator);
    }

    static {
        // The static initializer runs after the two map fields are initialized, because Java runs
        // static initializers in text order. Moving this block above the field declarations would
        // make every register call fail with a NullPointerException. Each entry passes an explicit
        // Callable that calls the constructor directly, so these providers are built without
        // reflection. The okhttp3 Interceptor type is a different key from the RPC interceptor
        // service further down, so the two sets of providers are tracked separately.
        register(okhttp3.Interceptor.class, com.didi.pay.net.Ok3CashierInterception.class, new Callable<com.didi.pay.net.Ok3CashierInterception>() {
            @Override
            public com.didi.pay.net.Ok3CashierInterception call() throws Exception {
                // A new object on every newProvider call, as with every Callable in this block.
                return new com.didi.pay.net.Ok3CashierInterception();
            }
        });
        // This service has exactly one provider, so get returns a one-element set for it. A caller
        // that wants a single implementation can take the first element.
        register(com.didi.didipay.pay.IDidiPayInitService.class, com.didiglobal.express.driver.service.didipay.DidiPayInitServiceImpl.class, new Callable<com.didiglobal.express.driver.service.didipay.DidiPayInitServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.DidiPayInitServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.DidiPayInitServiceImpl();
            }
        });
        register(com.didi.didipay.pay.function.DidipayRouter.class, com.didiglobal.express.driver.service.didipay.DidipayRouterImpl.class, new Callable<com.didiglobal.express.driver.service.didipay.DidipayRouterImpl>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.DidipayRouterImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.DidipayRouterImpl();
            }
        });
        register(com.didi.didipay.pay.function.IDidipayKeyBoardService.class, com.didiglobal.express.driver.service.didipay.DidipayKeyBoardImpl.class, new Callable<com.didiglobal.express.driver.service.didipay.DidipayKeyBoardImpl>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.DidipayKeyBoardImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.DidipayKeyBoardImpl();
            }
        });
        // Registered like the others in this block: the service key gets a new single-entry set,
        // and the provider gets its own entry in the instantiator table.
        register(com.didi.didipay.pay.service.IDidiPayService.class, com.didiglobal.express.driver.service.didipay.DidiPayServiceImpl.class, new Callable<com.didiglobal.express.driver.service.didipay.DidiPayServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.DidiPayServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.DidiPayServiceImpl();
            }
        });
        register(com.didi.didipay.pay.service.IDidipayTaskInfoService.class, com.didiglobal.express.driver.service.didipay.DidipayTaskInfoServiceImpl.class, new Callable<com.didiglobal.express.driver.service.didipay.DidipayTaskInfoServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.DidipayTaskInfoServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.DidipayTaskInfoServiceImpl();
            }
        });
        // First of four providers registered under the same service type, at this line and the
        // next three entries. get for that service returns them in exactly this order: this class,
        // then the entries at 146, 152 and 158. Reordering these calls changes the order callers
        // see.
        register(com.didi.drn.api.core.DRNReactPackageProvider.class, com.didiglobal.express.driver.drnpackage.EDDRNReactPackageProvider.class, new Callable<com.didiglobal.express.driver.drnpackage.EDDRNReactPackageProvider>() {
            @Override
            public com.didiglobal.express.driver.drnpackage.EDDRNReactPackageProvider call() throws Exception {
                return new com.didiglobal.express.driver.drnpackage.EDDRNReactPackageProvider();
            }
        });
        register(com.didi.drn.api.core.DRNReactPackageProvider.class, com.didi.drn.third.provider.DRNThirdReactPackageProvider.class, new Callable<com.didi.drn.third.provider.DRNThirdReactPackageProvider>() {
            @Override
            public com.didi.drn.third.provider.DRNThirdReactPackageProvider call() throws Exception {
                return new com.didi.drn.third.provider.DRNThirdReactPackageProvider();
            }
        });
        register(com.didi.drn.api.core.DRNReactPackageProvider.class, com.draberio.common.router.turbomodule.DRNRouterReactPackageProvider.class, new Callable<com.draberio.common.router.turbomodule.DRNRouterReactPackageProvider>() {
            @Override
            public com.draberio.common.router.turbomodule.DRNRouterReactPackageProvider call() throws Exception {
                return new com.draberio.common.router.turbomodule.DRNRouterReactPackageProvider();
            }
        });
        // Fourth and last provider for that service. It is added to the existing set, not a new
        // one, because the get-or-create step finds the set made by the first of the four.
        register(com.didi.drn.api.core.DRNReactPackageProvider.class, com.didi.drn.picker.drnpackage.DRNPickerProvider.class, new Callable<com.didi.drn.picker.drnpackage.DRNPickerProvider>() {
            @Override
            public com.didi.drn.picker.drnpackage.DRNPickerProvider call() throws Exception {
                return new com.didi.drn.picker.drnpackage.DRNPickerProvider();
            }
        });
        // Starts a run of 32 registrations under one command service type, ending at 350. The
        // first call creates its set and the other 31 append to it, so get returns 32 classes in
        // the order written here.
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMClearCacheCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMClearCacheCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMClearCacheCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMClearCacheCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMDeleteBundleCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMDeleteBundleCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMDeleteBundleCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMDeleteBundleCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMDownloadBundleCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMDownloadBundleCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMDownloadBundleCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMDownloadBundleCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMGetAllBundleSizeCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMGetAllBundleSizeCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMGetAllBundleSizeCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMGetAllBundleSizeCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMGetBundleSizeCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMGetBundleSizeCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMGetBundleSizeCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMGetBundleSizeCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMGetEnvCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMGetEnvCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMGetEnvCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMGetEnvCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMListBundlesCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMListBundlesCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMListBundlesCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMListBundlesCommand();
            }
        });
        // Provider classes are distinct, so each one adds its own element to the set and its own
        // key to the instantiator table. None of them replaces another.
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMListFrozenBundlesCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMListFrozenBundlesCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMListFrozenBundlesCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMListFrozenBundlesCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMSetBundleFreezeStateCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMSetBundleFreezeStateCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMSetBundleFreezeStateCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMSetBundleFreezeStateCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMSwitchEnvCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMSwitchEnvCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMSwitchEnvCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMSwitchEnvCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMUnlockAllCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMUnlockAllCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMUnlockAllCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMUnlockAllCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.BMUnlockBuildCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.BMUnlockBuildCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.BMUnlockBuildCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.BMUnlockBuildCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.ClearErrorRecordsCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.ClearErrorRecordsCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.ClearErrorRecordsCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.ClearErrorRecordsCommand();
            }
        });
        // Registration order, not class name, decides where this provider appears among the
        // command providers returned by get.
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.DebugPamelCloseCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.DebugPamelCloseCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.DebugPamelCloseCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.DebugPamelCloseCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetAnalyticsReportingCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetAnalyticsReportingCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetAnalyticsReportingCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetAnalyticsReportingCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetDRNEngineInfoCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetDRNEngineInfoCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetDRNEngineInfoCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetDRNEngineInfoCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetErrorRecordsCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetErrorRecordsCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetErrorRecordsCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetErrorRecordsCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetFatalErrorReasonReportingCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetFatalErrorReasonReportingCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetFatalErrorReasonReportingCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetFatalErrorReasonReportingCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetFloatWindowStateCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetFloatWindowStateCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetFloatWindowStateCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetFloatWindowStateCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetHostInfoCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetHostInfoCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetHostInfoCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetHostInfoCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.GetPerfMonitorStateCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.GetPerfMonitorStateCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.GetPerfMonitorStateCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.GetPerfMonitorStateCommand();
            }
        });
        // Like every entry here, the Callable is an anonymous class, so each registration adds one
        // small class to the program. The classes capture nothing and hold no state.
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.OpenDrnUrlCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.OpenDrnUrlCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.OpenDrnUrlCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.OpenDrnUrlCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.ResetDRNCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.ResetDRNCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.ResetDRNCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.ResetDRNCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.SetAnalyticsReportingCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.SetAnalyticsReportingCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.SetAnalyticsReportingCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.SetAnalyticsReportingCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.SetFatalErrorReasonReportingCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.SetFatalErrorReasonReportingCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.SetFatalErrorReasonReportingCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.SetFatalErrorReasonReportingCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.SetFloatWindowStateCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.SetFloatWindowStateCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.SetFloatWindowStateCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.SetFloatWindowStateCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.debugpanel.core.impl.SetPerfMonitorStateCommand.class, new Callable<com.didi.drn.debugpanel.core.impl.SetPerfMonitorStateCommand>() {
            @Override
            public com.didi.drn.debugpanel.core.impl.SetPerfMonitorStateCommand call() throws Exception {
                return new com.didi.drn.debugpanel.core.impl.SetPerfMonitorStateCommand();
            }
        });
        // The remaining command providers come from other packages but join the same set, because
        // the key is the service class alone, not where the provider lives.
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.subpackage.DownLoadSubPackageCommand.class, new Callable<com.didi.drn.subpackage.DownLoadSubPackageCommand>() {
            @Override
            public com.didi.drn.subpackage.DownLoadSubPackageCommand call() throws Exception {
                return new com.didi.drn.subpackage.DownLoadSubPackageCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.subpackage.LoadSubPackageCommand.class, new Callable<com.didi.drn.subpackage.LoadSubPackageCommand>() {
            @Override
            public com.didi.drn.subpackage.LoadSubPackageCommand call() throws Exception {
                return new com.didi.drn.subpackage.LoadSubPackageCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.trace.GetBundleDebuggerConfigCommand.class, new Callable<com.didi.drn.trace.GetBundleDebuggerConfigCommand>() {
            @Override
            public com.didi.drn.trace.GetBundleDebuggerConfigCommand call() throws Exception {
                return new com.didi.drn.trace.GetBundleDebuggerConfigCommand();
            }
        });
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.trace.GetPerformanceDataCommand.class, new Callable<com.didi.drn.trace.GetPerformanceDataCommand>() {
            @Override
            public com.didi.drn.trace.GetPerformanceDataCommand call() throws Exception {
                return new com.didi.drn.trace.GetPerformanceDataCommand();
            }
        });
        // Last of the 32 command providers. Iterating get's result for that service ends with this
        // class.
        register(com.didi.drn.debugpanel.core.base.ITurboModuleCommand.class, com.didi.drn.trace.TracePerformanceBatchCommand.class, new Callable<com.didi.drn.trace.TracePerformanceBatchCommand>() {
            @Override
            public com.didi.drn.trace.TracePerformanceBatchCommand call() throws Exception {
                return new com.didi.drn.trace.TracePerformanceBatchCommand();
            }
        });
        // Four providers for this component service, from two different packages, registered back
        // to back. get returns them in this order.
        register(com.didi.greatwall.protocol.Component.class, com.didi.greatwall.frame.component.act.GreatWallEndFlowProcedureComponent.class, new Callable<com.didi.greatwall.frame.component.act.GreatWallEndFlowProcedureComponent>() {
            @Override
            public com.didi.greatwall.frame.component.act.GreatWallEndFlowProcedureComponent call() throws Exception {
                return new com.didi.greatwall.frame.component.act.GreatWallEndFlowProcedureComponent();
            }
        });
        register(com.didi.greatwall.protocol.Component.class, com.didi.greatwall.frame.component.dialog.BottomDialogComponent.class, new Callable<com.didi.greatwall.frame.component.dialog.BottomDialogComponent>() {
            @Override
            public com.didi.greatwall.frame.component.dialog.BottomDialogComponent call() throws Exception {
                return new com.didi.greatwall.frame.component.dialog.BottomDialogComponent();
            }
        });
        register(com.didi.greatwall.protocol.Component.class, com.didichuxing.diface.greatwall.DFComponentImpl.class, new Callable<com.didichuxing.diface.greatwall.DFComponentImpl>() {
            @Override
            public com.didichuxing.diface.greatwall.DFComponentImpl call() throws Exception {
                return new com.didichuxing.diface.greatwall.DFComponentImpl();
            }
        });
        register(com.didi.greatwall.protocol.Component.class, com.didichuxing.carface.greatwall.CarFaceComponentImpl.class, new Callable<com.didichuxing.carface.greatwall.CarFaceComponentImpl>() {
            @Override
            public com.didichuxing.carface.greatwall.CarFaceComponentImpl call() throws Exception {
                return new com.didichuxing.carface.greatwall.CarFaceComponentImpl();
            }
        });
        // Four converters under one service type follow, at this line and the next three entries.
        // A caller picking one by iterating get's result sees them in the order written here.
        register(com.didi.greatwall.frame.component.convert.ComponentParamsConvert.class, com.didi.greatwall.frame.component.convert.CarFaceParamsConvert.class, new Callable<com.didi.greatwall.frame.component.convert.CarFaceParamsConvert>() {
            @Override
            public com.didi.greatwall.frame.component.convert.CarFaceParamsConvert call() throws Exception {
                return new com.didi.greatwall.frame.component.convert.CarFaceParamsConvert();
            }
        });
        register(com.didi.greatwall.frame.component.convert.ComponentParamsConvert.class, com.didi.greatwall.frame.component.convert.FaceParamsConvert.class, new Callable<com.didi.greatwall.frame.component.convert.FaceParamsConvert>() {
            @Override
            public com.didi.greatwall.frame.component.convert.FaceParamsConvert call() throws Exception {
                return new com.didi.greatwall.frame.component.convert.FaceParamsConvert();
            }
        });
        register(com.didi.greatwall.frame.component.convert.ComponentParamsConvert.class, com.didi.greatwall.frame.component.convert.GodParamsConvert.class, new Callable<com.didi.greatwall.frame.component.convert.GodParamsConvert>() {
            @Override
            public com.didi.greatwall.frame.component.convert.GodParamsConvert call() throws Exception {
                return new com.didi.greatwall.frame.component.convert.GodParamsConvert();
            }
        });
        register(com.didi.greatwall.frame.component.convert.ComponentParamsConvert.class, com.didi.greatwall.frame.component.convert.OCRParamsConvert.class, new Callable<com.didi.greatwall.frame.component.convert.OCRParamsConvert>() {
            @Override
            public com.didi.greatwall.frame.component.convert.OCRParamsConvert call() throws Exception {
                return new com.didi.greatwall.frame.component.convert.OCRParamsConvert();
            }
        });
        // This adapter service has a single provider.
        register(com.didi.greatwall.frame.component.params.ComponentParamsAdapter.class, com.didi.greatwall.frame.component.face.FaceParamsAdapter.class, new Callable<com.didi.greatwall.frame.component.face.FaceParamsAdapter>() {
            @Override
            public com.didi.greatwall.frame.component.face.FaceParamsAdapter call() throws Exception {
                return new com.didi.greatwall.frame.component.face.FaceParamsAdapter();
            }
        });
        // This service type and the one registered next share a simple name but live in different
        // packages. Class objects are the keys, so they stay separate entries, each with one
        // provider.
        register(com.didi.hummerx.comp.lib.baidu.location.LocationServiceProvider.class, com.didiglobal.express.driver.gdmap.LocationServiceImpl.class, new Callable<com.didiglobal.express.driver.gdmap.LocationServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.gdmap.LocationServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.gdmap.LocationServiceImpl();
            }
        });
        // Distinct key from the entry above despite the same simple name. get for either type
        // returns only its own provider.
        register(com.didiglobal.express.driver.service.location.LocationServiceProvider.class, com.didiglobal.express.driver.service.location.AmapLocationServiceImpl.class, new Callable<com.didiglobal.express.driver.service.location.AmapLocationServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.location.AmapLocationServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.location.AmapLocationServiceImpl();
            }
        });
        register(com.didi.sdk.audiorecorder.AudioRecordContext.class, com.didiglobal.express.driver.audiorecord.RecordContextImpl.class, new Callable<com.didiglobal.express.driver.audiorecord.RecordContextImpl>() {
            @Override
            public com.didiglobal.express.driver.audiorecord.RecordContextImpl call() throws Exception {
                return new com.didiglobal.express.driver.audiorecord.RecordContextImpl();
            }
        });
        register(com.didi.sdk.push.dpush.DiDiPushDataGenerator.class, com.didiglobal.express.comp.msggate.service.CustomDiDiPushDataGenerator.class, new Callable<com.didiglobal.express.comp.msggate.service.CustomDiDiPushDataGenerator>() {
            @Override
            public com.didiglobal.express.comp.msggate.service.CustomDiDiPushDataGenerator call() throws Exception {
                return new com.didiglobal.express.comp.msggate.service.CustomDiDiPushDataGenerator();
            }
        });
        // The service and its provider share a package, and this is the only provider registered
        // for that service.
        register(com.didichuxing.bigdata.dp.locsdk.common.DLocationPlugin.class, com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin.class, new Callable<com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin>() {
            @Override
            public com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin call() throws Exception {
                return new com.didichuxing.bigdata.dp.locsdk.common.DefaultDLocationPlugin();
            }
        });
        register(com.didichuxing.blank.monitor.spi.BlankTrackServiceProvider.class, com.didiglobal.express.driver.blankscreen.BlankTrackServiceProviderImpl.class, new Callable<com.didiglobal.express.driver.blankscreen.BlankTrackServiceProviderImpl>() {
            @Override
            public com.didiglobal.express.driver.blankscreen.BlankTrackServiceProviderImpl call() throws Exception {
                return new com.didiglobal.express.driver.blankscreen.BlankTrackServiceProviderImpl();
            }
        });
        // Single factory registered for this RPC service type. newProvider hands out a new factory
        // object on each call.
        register(com.didichuxing.foundation.rpc.RpcClientFactory.class, com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory.class, new Callable<com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory>() {
            @Override
            public com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory call() throws Exception {
                return new com.didichuxing.foundation.net.rpc.http.HttpRpcClientFactory();
            }
        });
        // Starts a run of ten providers for one interceptor service, ending at 506. get returns
        // them in this written order. A caller that applies them in iteration order applies them
        // in this sequence, so moving a call changes the sequence.
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didi.security.wireless.adapter.AuthInterceptor.class, new Callable<com.didi.security.wireless.adapter.AuthInterceptor>() {
            @Override
            public com.didi.security.wireless.adapter.AuthInterceptor call() throws Exception {
                return new com.didi.security.wireless.adapter.AuthInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didiglobal.express.driver.http.L1sDebugCheckInterceptor.class, new Callable<com.didiglobal.express.driver.http.L1sDebugCheckInterceptor>() {
            @Override
            public com.didiglobal.express.driver.http.L1sDebugCheckInterceptor call() throws Exception {
                return new com.didiglobal.express.driver.http.L1sDebugCheckInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didiglobal.express.driver.http.NewHeaderContentInterceptor.class, new Callable<com.didiglobal.express.driver.http.NewHeaderContentInterceptor>() {
            @Override
            public com.didiglobal.express.driver.http.NewHeaderContentInterceptor call() throws Exception {
                return new com.didiglobal.express.driver.http.NewHeaderContentInterceptor();
            }
        });
        // This provider class sits under the RPC interceptor key. The similarly named class
        // registered at the top of this block is a different class under the okhttp3 key, so each
        // service reports only its own provider.
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didi.pay.net.CashierInterception.class, new Callable<com.didi.pay.net.CashierInterception>() {
            @Override
            public com.didi.pay.net.CashierInterception call() throws Exception {
                return new com.didi.pay.net.CashierInterception();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptor.class, new Callable<com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptor>() {
            @Override
            public com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptor call() throws Exception {
                return new com.didi.beatles.im.access.IMNetAddHeaderTokenInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptRpcInterceptor.class, new Callable<com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptRpcInterceptor>() {
            @Override
            public com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptRpcInterceptor call() throws Exception {
                return new com.didi.safety.onesdk.encrypt.interceptor.InterfaceEncryptRpcInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didi.unifylogin.base.net.LoginNetInterceptor.class, new Callable<com.didi.unifylogin.base.net.LoginNetInterceptor>() {
            @Override
            public com.didi.unifylogin.base.net.LoginNetInterceptor call() throws Exception {
                return new com.didi.unifylogin.base.net.LoginNetInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didiglobal.lambo.network.intercepter.LamboNetworkInterceptor.class, new Callable<com.didiglobal.lambo.network.intercepter.LamboNetworkInterceptor>() {
            @Override
            public com.didiglobal.lambo.network.intercepter.LamboNetworkInterceptor call() throws Exception {
                return new com.didiglobal.lambo.network.intercepter.LamboNetworkInterceptor();
            }
        });
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didichuxing.security.challenge.DiChallengeInterceptor.class, new Callable<com.didichuxing.security.challenge.DiChallengeInterceptor>() {
            @Override
            public com.didichuxing.security.challenge.DiChallengeInterceptor call() throws Exception {
                return new com.didichuxing.security.challenge.DiChallengeInterceptor();
            }
        });
        // Tenth and final interceptor for that service, so it comes last when get's result is
        // iterated.
        register(com.didichuxing.foundation.rpc.RpcInterceptor.class, com.didi.security.wireless.adapter.SignInterceptor.class, new Callable<com.didi.security.wireless.adapter.SignInterceptor>() {
            @Override
            public com.didi.security.wireless.adapter.SignInterceptor call() throws Exception {
                return new com.didi.security.wireless.adapter.SignInterceptor();
            }
        });
        // One converter provider for this utility service type.
        register(com.didichuxing.foundation.util.Converter.class, com.didichuxing.foundation.net.rpc.http.InterceptorConverter.class, new Callable<com.didichuxing.foundation.net.rpc.http.InterceptorConverter>() {
            @Override
            public com.didichuxing.foundation.net.rpc.http.InterceptorConverter call() throws Exception {
                return new com.didichuxing.foundation.net.rpc.http.InterceptorConverter();
            }
        });
        // One bridge implementation for this adapter service.
        register(com.didichuxing.unifybridge.adapter.rn.IRNUniBridge.class, com.didichuxing.unifybridge.adapter.rn.RNUniBridge.class, new Callable<com.didichuxing.unifybridge.adapter.rn.RNUniBridge>() {
            @Override
            public com.didichuxing.unifybridge.adapter.rn.RNUniBridge call() throws Exception {
                return new com.didichuxing.unifybridge.adapter.rn.RNUniBridge();
            }
        });
        // This entry and the next two each give a different service type exactly one
        // implementation.
        register(com.didiglobal.express.driver.app.LoginServiceProvider.class, com.didiglobal.express.driver.service.LoginServiceImpl.class, new Callable<com.didiglobal.express.driver.service.LoginServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.LoginServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.LoginServiceImpl();
            }
        });
        register(com.didiglobal.express.driver.app.PrivacyServiceProvider.class, com.didiglobal.express.driver.service.PrivacyServiceImpl.class, new Callable<com.didiglobal.express.driver.service.PrivacyServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.PrivacyServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.PrivacyServiceImpl();
            }
        });
        register(com.didiglobal.express.driver.app.SpServiceProvider.class, com.didiglobal.express.driver.service.SpServiceImpl.class, new Callable<com.didiglobal.express.driver.service.SpServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.SpServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.SpServiceImpl();
            }
        });
        // Six lifecycle listener providers follow, at this line and the next five entries. get
        // returns all six in this order, and each newProvider call builds a separate new listener
        // object.
        register(com.didiglobal.express.driver.framework.ApplicationLifecycleListener.class, com.didiglobal.express.driver.BaseApplication.class, new Callable<com.didiglobal.express.driver.BaseApplication>() {
            @Override
            public com.didiglobal.express.driver.BaseApplication call() throws Exception {
                return new com.didiglobal.express.driver.BaseApplication();
            }
        });
        register(com.didiglobal.express.driver.framework.ApplicationLifecycleListener.class, com.didiglobal.express.driver.HummerApplication.class, new Callable<com.didiglobal.express.driver.HummerApplication>() {
            @Override
            public com.didiglobal.express.driver.HummerApplication call() throws Exception {
                return new com.didiglobal.express.driver.HummerApplication();
            }
        });
        register(com.didiglobal.express.driver.framework.ApplicationLifecycleListener.class, com.didiglobal.express.driver.HeartApplication.class, new Callable<com.didiglobal.express.driver.HeartApplication>() {
            @Override
            public com.didiglobal.express.driver.HeartApplication call() throws Exception {
                return new com.didiglobal.express.driver.HeartApplication();
            }
        });
        register(com.didiglobal.express.driver.framework.ApplicationLifecycleListener.class, com.didiglobal.express.driver.InfoApplication.class, new Callable<com.didiglobal.express.driver.InfoApplication>() {
            @Override
            public com.didiglobal.express.driver.InfoApplication call() throws Exception {
                return new com.didiglobal.express.driver.InfoApplication();
            }
        });
        register(com.didiglobal.express.driver.framework.ApplicationLifecycleListener.class, com.didiglobal.express.driver.OrderApplication.class, new Callable<com.didiglobal.express.driver.OrderApplication>() {
            @Override
            public com.didiglobal.express.driver.OrderApplication call() throws Exception {
                return new com.didiglobal.express.driver.OrderApplication();
            }
        });
        // Sixth and last listener under this service, and so last when that set is iterated.
        register(com.didiglobal.express.driver.framework.ApplicationLifecycleListener.class, com.didiglobal.express.driver.SafetyHeartApplication.class, new Callable<com.didiglobal.express.driver.SafetyHeartApplication>() {
            @Override
            public com.didiglobal.express.driver.SafetyHeartApplication call() throws Exception {
                return new com.didiglobal.express.driver.SafetyHeartApplication();
            }
        });
        // Single provider for this push service type.
        register(com.didiglobal.express.driver.service.push.PushServiceProvider.class, com.didiglobal.express.driver.service.PushServiceImpl.class, new Callable<com.didiglobal.express.driver.service.PushServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.PushServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.PushServiceImpl();
            }
        });
        // First of two providers for the same service. get returns this class first and the one at
        // 590 second.
        register(com.mfe.service.IMFEInfoService.class, com.didiglobal.express.driver.service.didipay.MFEInfoService.class, new Callable<com.didiglobal.express.driver.service.didipay.MFEInfoService>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.MFEInfoService call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.MFEInfoService();
            }
        });
        // Second provider for that service, appended to the set created by the call above. Because
        // the provider class differs, it gets its own instantiator entry and does not replace the
        // first one.
        register(com.mfe.service.IMFEInfoService.class, com.didiglobal.express.driver.service.didipay.MFEInfoServiceImpl.class, new Callable<com.didiglobal.express.driver.service.didipay.MFEInfoServiceImpl>() {
            @Override
            public com.didiglobal.express.driver.service.didipay.MFEInfoServiceImpl call() throws Exception {
                return new com.didiglobal.express.driver.service.didipay.MFEInfoServiceImpl();
            }
        });
    }


}
