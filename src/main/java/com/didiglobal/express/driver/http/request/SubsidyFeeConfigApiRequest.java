package com.didiglobal.express.driver.http.request;

import com.didiglobal.express.driver.http.kop.KopRequest;

import java.io.Serializable;

/**
 * 游说配置弹窗配置
 */
@KopRequest(api = "freight.o.d.diffDistanceFeeConfig")
public class SubsidyFeeConfigApiRequest implements Serializable {

}
