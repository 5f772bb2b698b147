package com.obmemex.sdklibrary.entity.userData;

/**
 * The server the player picked.
 */
public class SubmitServerData {
    private String server_id;
    private String server_name;

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
