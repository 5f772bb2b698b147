package com.obmemex.sdklibrary.http.response;

/**
 * Reply to the VIP service request: the contacts of the service team.
 */
public class AccountServiceDataResponse extends DataResponse<AccountServiceDataResponse.DataBean> {
    public static class DataBean {
        private String qq;
        private String weixin;
        private String mail;
        private String phone;

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getWeixin() {
            return weixin;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public String getMail() {
            return mail;
        }

        public void setMail(String mail) {
            this.mail = mail;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
