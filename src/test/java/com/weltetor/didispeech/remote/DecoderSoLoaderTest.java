package com.weltetor.didispeech.remote;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.didi.tools.ultron.loader.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The speech decoder's native libraries, fetched through the remote loader: the caller's
 * callback hears whether they loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DecoderSoLoaderTest {

    @Test
    public void remoteLibraryThatFailsToLoadReachesTheCallerAsFailure() {
        // No remote library can be loaded here: the loader reports each request as failed.
        final List<String> results = new ArrayList<>();
        DecoderSoLoader.getInstance().load(new Callback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(Throwable e) {
                results.add("failure");
            }
        });

        List<String> expected = new ArrayList<>();
        expected.add("failure");
        assertEquals(expected, results);
    }
}
