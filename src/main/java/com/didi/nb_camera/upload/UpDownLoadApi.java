package com.didi.nb_camera.upload;

import java.util.List;

/**
 * 上传、下载文件接口
 */
public interface UpDownLoadApi {

    /**
     * 上传文件接口
     *
     * @param filePaths 需要上传文件的路径
     * @param saveUrl   上传到的地址
     * @param callback  上传的结果回调
     */
    void uploadFiles(List<String> filePaths, String saveUrl, UploadStrategy uploadStrategy, UpDownLoadCallback callback);

    /**
     * 下载文件接口
     *
     * @param downUrls          要下载文件的地址
     * @param saveAbsolutePaths 下载到本地的绝对路径,其实是saveDir，客户端要保证文件名不同，当不同请求下载了相同的url文件时，
     *                          downLoadFiles默认会先删除下载目录下的文件，然后重新下载一份文件，如果客户端文件名不同，下载也不会成功。
     * @param callback          下载结果的回调
     */
    void downloadFiles(List<String> downUrls, String saveAbsolutePaths, UpDownLoadCallback callback);
}
