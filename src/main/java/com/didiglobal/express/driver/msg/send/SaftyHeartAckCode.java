/*
 * Integer codes 0 to 5, each distinct, naming safety heartbeat ack states.
 */
package com.didiglobal.express.driver.msg.send;

public interface SaftyHeartAckCode {

    int normal = 0;
    int offWork = 1;
    int expired = 2;
    int paramsError = 3;
    int uploading = 4;
    int drnUpload = 5;

}
