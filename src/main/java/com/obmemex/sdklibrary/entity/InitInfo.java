package com.obmemex.sdklibrary.entity;

import com.obmemex.sdklibrary.http.response.DataResponse;

/**
 * Reply to init: the switches that the server sets for this game.
 */
public class InitInfo extends DataResponse<InitInfo.DataBean> {
    public static class DataBean {
        private boolean show_float;
        private int auth_close;
        private int open_adult;
        private boolean red_envelope;
        private String red_envelope_url;

        public boolean isShow_float() {
            return show_float;
        }

        public void setShow_float(boolean show_float) {
            this.show_float = show_float;
        }

        public int getAuth_close() {
            return auth_close;
        }

        public void setAuth_close(int auth_close) {
            this.auth_close = auth_close;
        }

        public int getOpen_adult() {
            return open_adult;
        }

        public void setOpen_adult(int open_adult) {
            this.open_adult = open_adult;
        }

        public boolean isRed_envelope() {
            return red_envelope;
        }

        public void setRed_envelope(boolean red_envelope) {
            this.red_envelope = red_envelope;
        }

        public String getRed_envelope_url() {
            return red_envelope_url;
        }

        public void setRed_envelope_url(String red_envelope_url) {
            this.red_envelope_url = red_envelope_url;
        }
    }
}
