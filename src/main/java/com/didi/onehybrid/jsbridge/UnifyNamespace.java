/*
 * Merges the JsInterface methods of several module classes under one export name. For each method
 * name it remembers the declaring class, so the bridge can pick the right instance to call.
 * Classes are walked in the set's iteration order, so when two classes export the same name, the
 * later class wins.
 */
package com.didi.onehybrid.jsbridge;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;

/** Several module classes exported under one name; a method name resolves to its class. */
public class UnifyNamespace {
    private final String exportName;
    private final Map<String, Pair<Class<?>, Method>> exportMethods = new LinkedHashMap<>();

    public UnifyNamespace(String exportName, Set<? extends Class<?>> moduleClasses) {
        this.exportName = exportName;
        for (Class<?> moduleClass : moduleClasses) {
            Map<String, Method> methods = new LinkedHashMap<>();
            // Each class is collected into a fresh map first, so every method stays paired with
            // the class it came from.
            ExportNamespace.collectMethods(moduleClass, methods);
            for (Map.Entry<String, Method> entry : methods.entrySet()) {
                exportMethods.put(entry.getKey(), new Pair<>(moduleClass, entry.getValue()));
            }
        }
    }

    public String getExportName() {
        return exportName;
    }

    public Pair<Class<?>, Method> findExportMethod(String methodName) {
        return exportMethods.get(methodName);
    }

    public JSONArray getExportMethodNames() {
        return new JSONArray(exportMethods.keySet());
    }
}
