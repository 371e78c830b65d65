package com.melrolor.upward.beans;

/**
 * Answer of the course order request: the order to pay, by WeChat ("WX") or Alipay ("ZFB").
 */
public class CreateCourseOrderBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Also parsed on its own from the web page's payOrderNative call.
     */
    public static class DataBean {

        private String paymentPrepayId;
        private String payType;
        private String orderInfo;

        public String getPaymentPrepayId() {
            return paymentPrepayId;
        }

        public String getPayType() {
            return payType;
        }

        public String getOrderInfo() {
            return orderInfo;
        }
    }
}
