/*
 * Builds a HummerContext on a HummerLayout and calls components by class name, object id and
 * method through ctx.invoke. The first test hands a Cache$$Invoker to the context and writes 256
 * bytes into the cache dir. It then measures and cleans through calls on object 7. The second test
 * uses a context with nothing added and expects null answers.
 */
package com.didi.hummer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.hummerx.comp.Cache$$Invoker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A script call reaching a component through the registrar form: an invoker registered in the page's
 * HummerContext receives invoke(className, objectId, method, args); "constructor" creates the
 * instance, methods run on it, unknown classes are ignored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ComponentInvokeTest {

    @Test
    public void theCacheComponentMeasuresAndCleansTheDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HummerContext ctx = new HummerContext(new HummerLayout(app), "test");
        ctx.H(new Cache$$Invoker());
        // A known file under getCacheDir whose 256 bytes the size call has to count.
        File cached = new File(app.getCacheDir(), "hm-cache.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[256]);
        }

        // Object id 7 ties the three calls to one instance, and constructor comes first so the
        // later calls find it.
        ctx.invoke("Cache", 7L, "constructor");
        long size = (Long) ctx.invoke("Cache", 7L, "getDiskCacheSize");
        ctx.invoke("Cache", 7L, "cleanDiskCache");

        // The size is checked as at least 256, since other files in the cache dir can add to it.
        assertTrue("the 256 bytes are counted, got " + size, size >= 256);
        assertFalse(cached.exists());
        // A fresh size call after cleaning must come back smaller; it is boxed as Long like the
        // first.
        assertTrue(((Long) ctx.invoke("Cache", 7L, "getDiskCacheSize")) < size);
    }

    @Test
    public void aCallToAnUnregisteredComponentIsIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        HummerContext ctx = new HummerContext(new HummerLayout(app), "test");

        // No invoker is known for this class name, so both the constructor and an ordinary call
        // with an argument return null without throwing.
        assertNull(ctx.invoke("NoSuchComponent", 1L, "constructor"));
        assertNull(ctx.invoke("NoSuchComponent", 1L, "anything", "x"));
    }
}
