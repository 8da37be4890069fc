/*
 * Process-wide registry that maps export names to module namespaces so page calls can be resolved
 * to a Java class and method. Three registries exist: plain export modules, unify modules that
 * join several classes under one name, and cached modules whose active set can be rebuilt from a
 * cache. findExportMethod searches them in a fixed order, getExportModules lists them all as JSON,
 * and createExportInstance builds a module instance by reflection. The maps are plain HashMaps
 * with no locking, and initialize, release and reset do nothing, so registrations last for the
 * life of the process.
 */
package com.didi.onehybrid.jsbridge

import com.didi.onehybrid.api.core.IWebView
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.container.IWebContainer
import com.didi.onehybrid.util.log.FusionLog

import java.lang.reflect.Constructor
import java.lang.reflect.Method

import kotlin.Pair

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 对外导出模块注册器
 */
object BridgeModuleController {
    /**
     * This object only exposes the map; it never reads or writes it itself.
     */
    @get:JvmName("responseCallbacks")
    val responseCallbacks: MutableMap<String, CallbackFunction> = HashMap()

    /**
     * Returns the live map typed as read-only, so later registrations are visible through it.
     */
    @get:JvmName("namespaceMap")
    val namespaceMap: Map<String, ExportNamespace>
        get() = exportNamespaces

    // ExportName, ExportNamespace
    private val exportNamespaces = HashMap<String, ExportNamespace>()

    //ModuleName, UnifyNamespace
    private val unifyNamespaces = HashMap<String, UnifyNamespace>()

    /**
     * Keeps every namespace ever created by registerExportModuleCached so re-registration reuses
     * the same object.
     */
    private val cachedExportNamespaces = HashMap<String, ExportNamespace>()

    /**
     * Subset of cached namespaces that lookups and listings currently see.
     */
    private val activeExportNamespaces = HashMap<String, ExportNamespace>()

    val activeExportNamespace: Map<String, ExportNamespace>
        get() = activeExportNamespaces

    @JvmStatic
    fun initialize() {
        // No-op.
    }

    @JvmStatic
    fun registerExportModule(exportName: String, moduleClass: Class<*>) {
        // Registering the same name again replaces the earlier namespace.
        exportNamespaces[exportName] = ExportNamespace(exportName, moduleClass)
    }

    @JvmStatic
    fun registerUnifyModule(exportName: String, moduleClass: Set<Class<*>>) {
        unifyNamespaces[exportName] = UnifyNamespace(exportName, moduleClass)
    }

    @JvmStatic
    fun registerExportModuleCached(exportName: String, moduleClass: Class<*>) {
        // A cached namespace is reactivated as is, and moduleClass is ignored: registering name a
        // with class X and then a with Y keeps X.
        cachedExportNamespaces[exportName]?.also {
            activeExportNamespaces[exportName] = it
        } ?: run {
            val namespace = ExportNamespace(exportName, moduleClass)
            cachedExportNamespaces[exportName] = namespace
            activeExportNamespaces[exportName] = namespace
        }
    }

    @JvmStatic
    fun getExportNamespace(exportName: String): ExportNamespace? = exportNamespaces[exportName]

    @JvmStatic
    fun createExportInstance(exportClass: Class<*>, vararg initargs: Any?): Any? {
        var instance: Any? = null
        try {
            var plainConstructor: Constructor<*>? = null
            var containerConstructor: Constructor<*>? = null
            var hybridConstructor: Constructor<*>? = null

            val constructors = exportClass.constructors
            for (constructor in constructors) {
                val parameterTypes = constructor.parameterTypes
                if (parameterTypes.isNotEmpty()) {
                    if (constructor.parameterTypes[0] == IWebView::class.java) {
                        plainConstructor = constructor
                    }
                    if (constructor.parameterTypes[0] == IWebContainer::class.java) {
                        containerConstructor = constructor
                    }
                    if (constructor.parameterTypes[0] == HybridableContainer::class.java) {
                        hybridConstructor = constructor
                    }
                }
            }
            if (plainConstructor != null) {
                instance = plainConstructor.newInstance(*initargs)
            }
            // newInstance either returns an object or throws, so a later kind is tried only when
            // the earlier constructor is absent; an exception jumps to the catch and leaves
            // instance null.
            if (instance == null && containerConstructor != null) {
                instance = containerConstructor.newInstance(*initargs)
            }
            if (instance == null && hybridConstructor != null) {
                instance = hybridConstructor.newInstance(*initargs)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FusionLog.log("**************** getExportModuleInstance Error *************** : ${e.message}")
        }
        return instance
    }

    @JvmStatic
    fun findExportMethod(exportModuleName: String, exportMethodName: String): Pair<Class<*>, Method>? {
        // Lookup order is export, then unify, then active, so a name registered in more than one
        // map resolves to the first match.
        exportNamespaces[exportModuleName]?.let {
            return Pair(it.getExportClass(), it.getExportMethod(exportMethodName))
        }
        unifyNamespaces[exportModuleName]?.let {
            return it.findExportMethod(exportMethodName)
        }
        activeExportNamespaces[exportModuleName]?.let {
            return Pair(it.getExportClass(), it.getExportMethod(exportMethodName))
        }
        return null
    }

    @JvmStatic
    fun getExportModules(): JSONArray {

        // Each namespace becomes an object with module and methods; a name present in several maps
        // is listed once per map. A JSONException still appends the partly filled object.
        val exportModules = exportNamespaces.values
        val exportModuleList = JSONArray()
        exportModules.forEach {
            val namespace = JSONObject()
            try {
                namespace.put("module", it.getExportName())
                namespace.put("methods", it.getExportMethodNames())
            } catch (e: JSONException) {
                e.printStackTrace();
            }
            exportModuleList.put(namespace)
        }

        unifyNamespaces.values.forEach {
            val namespace = JSONObject()
            try {
                namespace.put("module", it.getExportName())
                namespace.put("methods", it.getExportMethodNames())
            } catch (e: JSONException) {
                e.printStackTrace();
            }
            exportModuleList.put(namespace)
        }

        activeExportNamespaces.values.forEach {
            val namespace = JSONObject()
            try {
                namespace.put("module", it.getExportName())
                namespace.put("methods", it.getExportMethodNames())
            } catch (e: JSONException) {
                e.printStackTrace();
            }
            exportModuleList.put(namespace)
        }
        return exportModuleList
    }

    @JvmStatic
    fun release() {
        // No-op.
    }

    @JvmStatic
    fun reset() {
        // No-op.
    }
}
