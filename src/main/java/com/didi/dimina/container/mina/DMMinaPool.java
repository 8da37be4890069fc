package com.didi.dimina.container.mina;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DMMinaV2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The running mini-program instances, by index. */
public class DMMinaPool {
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger(1);
    private static final Map<Integer, DMMina> POOL = new ConcurrentHashMap<>();

    public static int nextIndex() {
        return NEXT_INDEX.getAndIncrement();
    }

    /** Creates an instance for the config, keeps it and starts its install. */
    public static DMMina create(FragmentActivity activity, DMConfig config) {
        DMMina mina = new DMMinaV2(activity, 0, config);
        POOL.put(mina.getMinaIndex(), mina);
        mina.launch();
        return mina;
    }

    public static DMMina get(int index) {
        return POOL.get(index);
    }

    /** Drops an instance; with release its bundles are released too. */
    public static void remove(int index, boolean release) {
        DMMina mina = POOL.remove(index);
        if (mina != null && release) {
            mina.releaseBundles(false);
        }
    }
}
