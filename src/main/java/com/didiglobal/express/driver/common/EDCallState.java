package com.didiglobal.express.driver.common;

/**
 * @Description: 通话状态
 */
public interface EDCallState {

        /*
    无通话
     */
        int Default = 0;
        /*
    正在呼出
     */
        int Dialing = 1;
        /*
    呼入中
     */
        int Incoming = 2;
        /*
    接通中
     */
        int Connected = 3;
        /*
    已挂断
     */
        int Disconnected = 4;
}
