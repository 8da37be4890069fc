package com.didiglobal.express.driver.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 订单管控消息（viewType 4）：带一个提示弹窗
 */
@Keep
public class OrderControlBean implements Serializable {
    private Alert alert;

    public Alert getAlert() {
        return alert;
    }

    @Keep
    public static class Alert implements Serializable {
        private String title;
        private String subTitle;
        private int subScene;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public int getSubScene() {
            return subScene;
        }
    }
}
