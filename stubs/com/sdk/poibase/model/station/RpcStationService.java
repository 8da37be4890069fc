// Stand-in for the POI SDK (its server is not available): its station service.
package com.sdk.poibase.model.station;

import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import java.util.Map;
import com.sdk.poibase.model.commute.CommuteResult;

/**
 * The POI server's endpoints (placeholder paths under the base URL): query parameters in the
 * first map, a JSON body in the second; answers are parsed into the callback's type and handed
 * over on the main thread.
 */
public interface RpcStationService extends RpcService {

    @Get
    @Path("/poiservice/get_airport")
    void getAirport(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<AirportList> callback);

    @Get
    @Path("/poiservice/get_commute_info")
    void getCommuteInfo(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<CommuteResult> callback);

    @Get
    @Path("/poiservice/update_commute_info")
    void updateCommuteInfo(@QueryParameter("") Map<String, Object> query, @TargetThread(ThreadType.MAIN) Callback<CommuteResult> callback);
}
