/*
 * Drives DRouter against the route table under Robolectric. Each test inits the router with the
 * application, builds a URI and starts it with a callback that stores the Result. It then checks
 * the status, fragment and arguments that Result carries.
 */
package com.didi.drouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.didi.drn.container.DRNFragment;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.router.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Routes of the app's route table (RouterLoader): the DRN page fragment is reached by its
 * drn://router/page/fragment route with the query and extras as its arguments; an unknown route
 * answers NOT_FOUND.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTableTest {

    @Test
    public void theDrnPageRouteGivesADrnFragmentWithItsArguments() {
        Application app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
        // This one-slot array lets the lambda hand out its result. The assertions read it right
        // after start, so the callback must have run by the time start returns.
        final Result[] out = new Result[1];

        DRouter.build("drn://router/page/fragment?url=drn%3A%2F%2Fpage")
                .putExtra("title", "Orders")
                .start(app, result -> out[0] = result);

        assertNotNull(out[0]);
        assertTrue(out[0].isSuccess());
        Fragment fragment = out[0].getFragment();
        assertTrue(fragment instanceof DRNFragment);
        // Query parameters and extras end up side by side in the same arguments Bundle.
        assertEquals("drn://page", fragment.getArguments().getString("url"));
        assertEquals("Orders", fragment.getArguments().getString("title"));
    }

    @Test
    public void anUnknownRouteIsNotFound() {
        Application app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
        final Result[] out = new Result[1];

        DRouter.build("drn://router/page/nowhere").start(app, result -> out[0] = result);

        // With no matching route the callback still runs, with status NOT_FOUND and a null
        // fragment. If it did not run, out[0] would be null and this line would throw.
        assertEquals(Result.NOT_FOUND, out[0].getStatusCode());
        assertNull(out[0].getFragment());
    }
}
