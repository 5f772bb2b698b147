package com.obmemex.sdklibrary.http.response;

/**
 * Reply to an order request: the order and the address of its pay page.
 */
public class OrderResponse extends DataResponse<OrderResponse.DataBean> {
    public static class DataBean {
        private String order_id;
        private String money;
        private String ext;
        private String notify_url;
        private String sign;
        private String third_data;
        private String pay_url;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getThird_data() {
            return third_data;
        }

        public void setThird_data(String third_data) {
            this.third_data = third_data;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }
    }
}
