package com.obmemex.sdklibrary.http.response;

/**
 * Reply to the update request: the newest version, its note and where to get it.
 */
public class UpdateResponse extends DataResponse<UpdateResponse.DataBean> {
    public static class DataBean {
        private String version;
        private String content;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
