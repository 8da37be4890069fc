/*
 * Upload-only request whose constructor fixes TRANS_UPLOAD, so the base class builds the boundary
 * and picks POST. addUploadFile queues files for UploadThread, and resultListener receives the
 * response body read after a successful upload.
 */
package com.torlaren.downup.uploads;

import android.content.Context;

import com.torlaren.downup.trans.TransRequest;

public class UploadRequest extends TransRequest {

    public ResultListener resultListener;

    public UploadRequest(Context context, String uri) {
        super(context,uri, TransRequest.TRANS_UPLOAD);
    }

    public void addUploadFile(String filePath, String mimeType, String formName,String fileName) {
        mRequestUploadFs.add(new FileWrapper(filePath, formName, mimeType, fileName));
    }

    public void setResultListener(ResultListener l) {
        resultListener = l;
    }

    public interface ResultListener {
        void onResult(String result);
    }
}
