/*
 * Static helpers that send KOP requests through KopManager's shared clients.
 */
package com.didiglobal.express.driver.http;

import com.didichuxing.kop.listener.IHttpListener;
import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.File;
import java.lang.reflect.Type;

public class RequestClient {


    public static <N> void sendRequest(@KopRequest Object request, final IHttpListener<N> listener, Type respType) {
        KopRequest annotation = request.getClass().getAnnotation(KopRequest.class);
        // The api name and version come from the request's KopRequest annotation. A request class
        // without it is dropped silently, and the listener is never called.
        if (annotation == null) {
            return;
        }
        String api=annotation.api();
        String ver=annotation.ver();
        KopManager.getDefaultManager().post(request,api,listener,respType,ver);
    }



    /***
     * 文件上传
     */
    public static void uploadFile(String filepath, File file,IHttpListener listener){
        // Goes through the upload client, whose timeout is 30 seconds instead of 10.
        KopManager.getUploadManager().download(filepath,file,listener);
    }

}
