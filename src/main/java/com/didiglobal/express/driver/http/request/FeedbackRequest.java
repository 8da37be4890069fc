/*
 * Request that submits a driver's question to getSubmitQuestion, with city, picture url and an
 * extra data string.
 */
package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

/**
 * 问题提交-提交接口
 */
@KopRequest(api = "freight.d.a.driver.getSubmitQuestion")
public class FeedbackRequest implements Serializable {

    /**
     * 司机ID
     */
    public long driverId;
    /**
     * 城市ID
     */
    public int cityId;
    /**
     * 提问的问题
     */
    public String question;
    /**
     * 上传图片url
     */
    public String picUrl;
    /**
     * Extra free-form string sent with the question, while source starts at 4 unless a caller
     * overwrites it.
     */
    public String extraData;
    /**
     * 来源
     */
    public int source = 4;
}
