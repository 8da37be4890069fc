// Stand-in for the Hummer SDK (com.didi.hummer): the context of one Hummer page. It holds the page's
// invokers (the exported native classes, by name), the pool of native objects that the script made,
// the container view and the namespace. The script engine behind it is native and absent here
// (see JSContext): scripts handed to it are not run, so the page object stays unset.
package com.didi.hummer.context;

import android.content.Context;
import android.content.ContextWrapper;

import com.didi.hummer.core.engine.JSContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.lifecycle.IFullLifeCycle;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.style.HummerLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HummerContext extends ContextWrapper {
    private static long nextId = 1;

    private final HummerLayout container;
    private final String namespace;
    private final ObjectPool objectPool = new ObjectPool();
    private final Map<String, BaseInvoker<?>> invokers = new LinkedHashMap<>();
    private final List<String> scripts = new ArrayList<>();
    private final JSContext jsContext;
    private JSValue jsPage;
    private String pageUrl;

    public HummerContext(HummerLayout container, String namespace) {
        super(container.getContext());
        this.container = container;
        this.namespace = namespace;
        synchronized (HummerContext.class) {
            jsContext = new JSContext(nextId++);
        }
    }

    /** The context the page lives in (its activity). */
    public Context j() {
        return getBaseContext();
    }

    public Context getContext() {
        return getBaseContext();
    }

    /** Registers an exported native class under its script name. */
    public void H(BaseInvoker<?> invoker) {
        invoker.attach(this);
        invokers.put(invoker.getName(), invoker);
    }

    /** Registers every invoker of a generated index and evaluates its script. */
    public void registerIndex(ComponentInvokerIndex index) {
        for (Object invoker : index.b()) {
            H((BaseInvoker<?>) invoker);
        }
        if (index.a() != null && index.a().jsCode != null) {
            g(index.a().jsCode, index.a().fileName);
        }
    }

    public BaseInvoker<?> getInvoker(String name) {
        return invokers.get(name);
    }

    /**
     * The entry that the script's invoke(className, objID, methodName, ...args) reaches: hands the
     * call to the invoker of className. Unknown classes are ignored.
     */
    public Object invoke(String className, long objectId, String methodName, Object... params) {
        BaseInvoker<?> invoker = invokers.get(className);
        if (invoker == null) {
            return null;
        }
        return invoker.onInvoke(this, objectId, methodName, params);
    }

    /** Evaluates a script under a file name. */
    public Object g(String script, String fileName) {
        scripts.add(fileName);
        return jsContext.evaluateJavaScript(script, fileName);
    }

    public Object f(String script) {
        return g(script, "");
    }

    /** The names of the scripts handed to the engine, in order. */
    public List<String> getEvaluatedScripts() {
        return scripts;
    }

    public JSContext getJsContext() {
        return jsContext;
    }

    public ObjectPool r() {
        return objectPool;
    }

    public ObjectPool Ax() {
        return objectPool;
    }

    /** The page object that the script rendered, if any. */
    public JSValue o() {
        return jsPage;
    }

    public void setJsPage(JSValue jsPage) {
        this.jsPage = jsPage;
    }

    public String q() {
        return namespace;
    }

    public String getNamespace() {
        return namespace;
    }

    /** The url of the page. */
    public String s() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /** The container of the page's views. */
    public HummerLayout i() {
        return container;
    }

    private void eachLifeCycle(java.util.function.Consumer<IFullLifeCycle> step) {
        for (Object obj : new ArrayList<>(objectPool.all())) {
            if (obj instanceof IFullLifeCycle) {
                step.accept((IFullLifeCycle) obj);
            }
        }
    }

    public void onCreate() {
        eachLifeCycle(IFullLifeCycle::onCreate);
    }

    public void onStart() {
        eachLifeCycle(IFullLifeCycle::onStart);
    }

    public void onResume() {
        eachLifeCycle(IFullLifeCycle::onResume);
    }

    public void onPause() {
        eachLifeCycle(IFullLifeCycle::onPause);
    }

    public void onStop() {
        eachLifeCycle(IFullLifeCycle::onStop);
    }

    public void onDestroy() {
        eachLifeCycle(IFullLifeCycle::onDestroy);
        objectPool.clear();
        jsContext.release();
    }
}
