/* Stand-in for the mini-program container SDK (outside code): the network service that the host
 * plugs in (request, download and upload for the mini-program's JS APIs), with its task models. */
package com.didi.dimina.container.service;

import org.json.JSONObject;

import java.util.Map;

public interface NetworkService {

    interface ITaskCallback {
        void onSuccess(JSONObject result);

        void onFail(Exception e);

        void onComplete();

        /** Progress of a download or an upload: progress (0-100), bytes done and bytes expected. */
        void onProgress(JSONObject progress);
    }

    class NetworkTaskModel {
        public static class Request {
            public String url;
            public String method = "GET";
            public Map<String, Object> data;
            public JSONObject data2;
            public Map<String, String> headers;
            public String dataType = "json";
        }

        public static class Download {
            public String url;
            public Map<String, String> headers;
            /** Where the file goes; a file in the cache dir when empty. */
            public String filePath;
        }

        public static class Upload {
            public String url;
            public String filePath;
            /** Form field name of the file. */
            public String name;
            public Map<String, String> headers;
            public Map<String, Object> formData;
        }
    }

    void request(NetworkTaskModel.Request requestConfig, ITaskCallback callback);

    void download(NetworkTaskModel.Download downloadConfig, ITaskCallback callback);

    void upload(NetworkTaskModel.Upload uploadConfig, ITaskCallback callback);

    void requestById(String taskId, NetworkTaskModel.Request requestConfig, ITaskCallback callback);

    void downloadById(String taskId, NetworkTaskModel.Download downloadConfig, ITaskCallback callback);

    void uploadById(String taskId, NetworkTaskModel.Upload uploadConfig, ITaskCallback callback);

    void abortUpload(String taskId, String abortType, JSONObject config, ITaskCallback callback);

    void abortRequest(String taskId, String abortType, JSONObject config, ITaskCallback callback);

    void abortDownload(String taskId, String abortType, JSONObject config, ITaskCallback callback);
}
