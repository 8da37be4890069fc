/*
 * Binds one export name to one module class. Through collectMethods, which UnifyNamespace also
 * uses, it indexes the class's public methods, inherited ones included, by every name in their
 * JsInterface annotation. The map keeps insertion order, so getExportMethodNames lists names in
 * the order they were found. If two methods claim the same name, the one found last wins.
 */
package com.didi.onehybrid.jsbridge;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/** A bridge module's class with the methods that it exports under their JsInterface names. */
public class ExportNamespace {
    private final String exportName;
    private final Class<?> exportClass;
    private final Map<String, Method> exportMethods = new LinkedHashMap<>();

    public ExportNamespace(String exportName, Class<?> exportClass) {
        this.exportName = exportName;
        this.exportClass = exportClass;
        collectMethods(exportClass, exportMethods);
    }

    static void collectMethods(Class<?> exportClass, Map<String, Method> into) {
        for (Method method : exportClass.getMethods()) {
            JsInterface jsInterface = method.getAnnotation(JsInterface.class);
            if (jsInterface == null) {
                continue;
            }
            for (String name : jsInterface.value()) {
                into.put(name, method);
            }
        }
    }

    public String getExportName() {
        return exportName;
    }

    public Class<?> getExportClass() {
        return exportClass;
    }

    /**
     * Returns null when no annotated method carries that name.
     */
    public Method getExportMethod(String methodName) {
        return exportMethods.get(methodName);
    }

    public JSONArray getExportMethodNames() {
        return new JSONArray(exportMethods.keySet());
    }
}
