package com.didi.nb_camera.upload;

/**
 * Download failures reuse these values as well.
 */
public enum UploadType {
    SUCCESS,//上传成功
    UNKNOW_ERROR,//未知的错误
    UNKNOW_ERROR_1,//未知的错误
    UNKNOW_ERROR_2,//未知的错误
    FILE_IS_NOT_EXIST,//文件不存在
    GET_UPLOAD_URL_IS_EMPTY//获取上传地址失败
}
