package com.didiglobal.express.driver.event;

/**
 * token 校验成功
 */
public class CheckTokenSuccessEvent {
}
