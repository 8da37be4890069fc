package com.didiglobal.express.driver.event;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The index that BaseApplication installs on the default EventBus. For a class in the index,
 * EventBus calls only the handlers listed there, each looked up by name and event type, so the
 * list must be exactly the class's own @Subscribe methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusIndexTest {

    @Test
    public void eachEntryListsExactlyTheClassHandlers() {
        EventBusIndex index = new EventBusIndex();
        for (Class<?> subscriber : EventBusIndex.SUBSCRIBER_INDEX.keySet()) {
            // Throws EventBusException for a listed handler that the class lacks.
            Set<SubscriberMethod> listed = new HashSet<>(Arrays.asList(index.getSubscriberInfo(subscriber).getSubscriberMethods()));
            Set<SubscriberMethod> declared = new HashSet<>();
            for (Method method : subscriber.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null) {
                    declared.add(new SubscriberMethod(method, method.getParameterTypes()[0], subscribe.threadMode(),
                            subscribe.priority(), subscribe.sticky()));
                }
            }
            assertEquals(subscriber.getName(), declared, listed);
        }
    }
}
