package com.didiglobal.lambo;

import static org.junit.Assert.assertEquals;

import com.didichuxing.foundation.io.Streams;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didiglobal.lambo.network.intercepter.LamboNetWorkChecker;
import com.didiglobal.lambo.network.intercepter.LamboNetworkInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * RPC network watch: LamboNetworkInterceptor, one of the app's global RPC interceptors, checks
 * the requests whose path the network-watch config names and hands their response on.
 */
@RunWith(RobolectricTestRunner.class)
public class LamboNetworkWatchTest {

    @After
    public void tearDown() {
        LamboNetWorkChecker.INSTANCE.configure(null);
    }

    @Test
    public void aWatchedRequestWithoutABodyOrWithAPercentSignGetsItsResponse() throws Exception {
        LamboNetWorkChecker.INSTANCE.configure("{\"data\":[{\"path\":\"/driver/status\"}]}");
        HttpRpcRequest request = new HttpRpcRequest.Builder().get("https://api.example/driver/status?id=7").build();
        HttpRpcResponse response = new HttpRpcResponse.Builder().setStatus(200).setRequest(request)
                .setEntity(HttpBody.newInstance("application/json", "{\"errno\":0}")).build();

        HttpRpcResponse out = new LamboNetworkInterceptor().routeIntercept(request, response, "rid-1");

        assertEquals(200, out.getStatus());
        assertEquals("{\"errno\":0}", Streams.readFully(new InputStreamReader(out.getEntity().getContent(), StandardCharsets.UTF_8)));

        HttpRpcRequest post = new HttpRpcRequest.Builder().post("https://api.example/driver/status",
                HttpBody.newInstance("application/x-www-form-urlencoded", "note=100%")).build();
        assertEquals(200, new LamboNetworkInterceptor().routeIntercept(post, response, "rid-2").getStatus());
    }
}
